/*
 * Tests the start-up dialog queue of MainActivity. The server config switch
 * "wpplugin_update_enable" is turned on and an old plugin package is installed. The first test
 * checks that the plugin update dialog comes first, the notification prompt follows once the
 * update dialog is declined, and neither shows on the next start. The second test checks that
 * accepting the update asks the system installer to open an APK. Each test gets a fresh stub
 * server and the phone and storage permissions.
 */
package com.soldaren.wallpaper.view.dialog.main;

import static com.soldaren.wallpaper.ui.BrowseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.soldaren.common.net.HttpRequest;
import com.soldaren.stubserver.StubServer;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.ui.main.MainActivity;
import com.soldaren.wallpaper.video.PluginHelper;

import java.lang.reflect.Field;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogQueueManageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        HttpRequest.setServer(server.getBaseUrl());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The server switch on and an old plugin installed: the main screen starts with the plugin update. */
    private void oldPluginToUpdate() throws Exception {
        // The config record is edited as JSON and saved back. ServerConfig.update fetches it
        // again, and the poll waits until the new value can be read.
        JsonArray config = server.records("config");
        config.get(0).getAsJsonObject().getAsJsonObject("config").addProperty("wpplugin_update_enable", "1");
        server.save("config", config);
        ServerConfig.getInstance().update();
        waitFor(() -> ServerConfig.getInt("wpplugin_update_enable", 0) == 1);
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = PluginHelper.PLUGIN_PACKAGE_NAME;
        plugin.versionCode = 6002100;
        plugin.applicationInfo = new ApplicationInfo();
        plugin.applicationInfo.packageName = plugin.packageName;
        // Registers the plugin package as installed in the shadow package manager, with version
        // code 6002100.
        shadowOf(app.getPackageManager()).installPackage(plugin);
        // the app keeps when and how often it asked, over the tests
        AppDepend.Ins.provideDataManager().setPluginUpdateTime(0);
        AppDepend.Ins.provideDataManager().setPluginUpdateShowCount(0);
    }

    /**
     * The main screen queues its start dialogs: the plugin update first (server switch on, an old
     * plugin installed), then the notification prompt; each shows once, not again on the next start.
     */
    @Test
    public void startDialogsShowOneAfterAnotherAndNotAgainSoon() throws Exception {
        oldPluginToUpdate();
        // Turning notifications off is what makes the notification prompt join the queue.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("多多桌面小助手升级了！体验更好，快去使用吧。", message(ShadowDialog.getLatestDialog()));
        // The left button declines the update. After the looper idles, the queue shows its next
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(com.soldaren.common.R.id.leftButton).performClick();
        ShadowLooper.idleMainLooper();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("通知权限还未开启，将影响您接收消息", message(notice));
        // The right button of the prompt must open the app's notification settings.
        notice.findViewById(com.soldaren.common.R.id.rightButton).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS,
                shadowOf(main.get()).getNextStartedActivity().getAction());
        main.pause().stop().destroy();

        // getLatestDialog still returns the last dialog created in the process, so this passes
        // only if no new dialog is showing on the second start.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        again.pause().stop().destroy();
    }

    /** 现在升级 installs the plugin shipped with the app: the system installer is asked to open it. */
    @Test
    public void updateNowHandsTheShippedPluginToTheInstaller() throws Exception {
        oldPluginToUpdate();
        // FileProvider keeps the folders of the first application it served; each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The right button of the update dialog is 现在升级.
        ShadowDialog.getLatestDialog().findViewById(com.soldaren.common.R.id.rightButton).performClick();
        // The installer is reached through ACTION_VIEW with the Android package-archive MIME type.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        main.pause().stop().destroy();
    }

    /**
     * Reads the text of the message view that both start dialogs share.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(com.soldaren.common.R.id.message)).getText().toString();
    }
}
