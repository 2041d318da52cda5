/*
 * Checks where the launch screen sends each kind of start. One stub server is shared by the whole
 * class. Before every test, the data manager held by AppDepend.Ins is cleared by reflection, so
 * each test is a first launch unless laterLaunch stores consent and a start count. A launcher
 * start shows the privacy dialog on the first run, or later goes to MainActivity after a delay.
 * Push and scheme starts reach MainActivity at once and carry their extras on. Activity checking
 * is on, so starting an activity the manifest does not declare throws.
 */
package com.soldaren.wallpaper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.ui.main.MainActivity;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.concurrent.TimeUnit;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void newProcess() throws Exception {
        // As on a device: starting an activity that is not installed throws.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Robolectric keeps statics from test to test, while each launch here is a new process:
        // the data layer is built again over this test's empty preferences.
        Field dataManager = AppDepend.class.getDeclaredField("mDataManager");
        dataManager.setAccessible(true);
        dataManager.set(AppDepend.Ins, null);
    }

    /**
     * The intent a launcher would send, resolved from the manifest, so routing is tested from the
     * real entry point.
     */
    private static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** Runs the main looper until the activity starts another one (the splash waits about a second). */
    private static Intent nextStarted(Activity activity) {
        // Ten rounds of 500 ms give the splash up to five seconds of main-looper time, and null
        // means nothing started in that window. The check comes before each idle, so a start made
        // at once is returned without moving the clock.
        for (int i = 0; i < 10; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        return null;
    }

    /**
     * Sets up a later launch: privacy consent is stored and one earlier start is counted.
     */
    private static void laterLaunch() {
        AppDepend.Ins.provideDataManager().agreeSplashPrivacy();
        AppDepend.Ins.provideDataManager().setAppStartCount(1);
    }

    @Test
    public void firstLaunchShowsPrivacyDialogAndRefusingEndsTheApp() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        SecurityManager before = System.getSecurityManager();
        // While the refuse button is clicked, any System.exit call throws instead of ending the
        // test JVM. The empty checkPermission lets this manager be installed and replaced. The
        // earlier manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            dialog.findViewById(com.soldaren.commonres.R.id.privacy_refuse_tv).performClick();
        } finally {
            System.setSecurityManager(before);
        }
        // Refusing kills the process as recorded by ShadowProcess and finishes the splash. Consent
        // stays false and no further activity is started.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(splash.isFinishing());
        assertFalse(AppDepend.Ins.provideDataManager().isAgreeSplashPrivacy());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void acceptingPrivacyStoresConsentAndGoesOnToMain() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        // Agreeing stores consent and counts this start as the first, before the delayed move to
        // MainActivity.
        ShadowDialog.getLatestDialog().findViewById(com.soldaren.commonres.R.id.privacy_agree_tv).performClick();
        assertTrue(AppDepend.Ins.provideDataManager().isAgreeSplashPrivacy());
        assertEquals(1, AppDepend.Ins.provideDataManager().getAppStartCount());
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterLaunchGoesStraightToMain() {
        laterLaunch();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pushClickOpensMainWithTheMessage() {
        laterLaunch();
        Intent push = launcherIntent().putExtra("sys_msg", "{\"id\":7}");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("{\"id\":7}", next.getStringExtra("sys_msg"));
        // Only these three flags are compared; any other flags on the intent are masked off.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(flags, next.getFlags() & flags);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void schemeLaunchOpensMainAtOnceWithItsExtras() {
        laterLaunch();
        // The view intent must resolve to the splash through the manifest's filter, as a browsable
        // link would.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("soldaren://wallpaper/open"))
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .putExtra("from", "web");
        assertEquals(SplashActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();
        // The intent is read without any idling, so the scheme start is made during setup without
        // the splash delay.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("web", next.getStringExtra("from"));
        assertTrue(splash.isFinishing());
    }
}
