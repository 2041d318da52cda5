/*
 * Drives CallShowService with simulated phone-state and screen-off broadcasts under Robolectric
 * and checks what it shows. The shadow WindowManager's view list tells whether the call-show
 * overlay is present, two tree searches look inside it, and a torch callback records flash
 * changes. The tests cover per-number content overriding the shared setting, the lock-screen
 * activity launched on screen off, and the flash blinking while ringing while either button closes
 * the window.
 */
package com.soldaren.callshow.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnodex.componentbase.lockscreen.LockScreenComponent;
import com.soldaren.callshow.CallShowHelper;
import com.soldaren.callshow.ui.CallShowView;
import com.soldaren.callshow.ui.ImageContentView;
import com.soldaren.callshow.ui.VideoContentView;
import com.soldaren.lockscreen.ImageDisplayView;
import com.soldaren.lockscreen.LockScreenActivity;
import com.soldaren.lockscreen.LockScreenHelper;
import com.soldaren.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallShowServiceTest {

    /**
     * Depth-first search that returns the first view of the given type. It checks the view itself
     * before its children, in child index order, and returns null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sends a phone-state broadcast, then advances the main looper clock by 200 ms so the
     * receiver, and any work it posts or delays within that time, runs before the test asserts.
     * Idle and off-hook pass a null number.
     */
    private static void callState(Application app, String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void incomingCallShowsThatNumbersContentUntilIdle() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        // A shared video and an image for this one number are both set, so the content that
        // appears shows which setting won.
        CallShowHelper.Settings.setContentView(app, VideoContentView.class, "/sdcard/all.mp4");
        CallShowHelper.Personal.setContentView(app, "13800138000", ImageContentView.class, "/sdcard/one.jpg");
        ServiceController<CallShowService> service = Robolectric.buildService(CallShowService.class).create().startCommand(0, 1);
        ShadowWindowManagerImpl windowManager = Shadow.extract(service.get().getSystemService(WindowManager.class));

        callState(app, TelephonyManager.EXTRA_STATE_RINGING, "13800138000");
        // Ringing must add exactly one window. An image view inside it and no video view show that
        // the per-number setting overrides the shared one.
        List<View> windows = windowManager.getViews();
        assertEquals(1, windows.size());
        CallShowView shown = find(windows.get(0), CallShowView.class);
        assertTrue(find(shown, ImageContentView.class) != null);
        assertTrue(find(shown, VideoContentView.class) == null);

        callState(app, TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(0, windowManager.getViews().size());
        service.destroy();
    }

    @Test
    public void screenOffWithLockScreenOnShowsTheWallpaperOverTheKeyguard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LockScreenComponent.Ins.init(app); // as the Application does at start
        File wallpaper = new File(app.getFilesDir(), "lock.jpg");
        // An empty file is enough here, because the checks look only at the launched activity's
        // window flags and at the type of its display view.
        new FileOutputStream(wallpaper).close();
        LockScreenHelper.setLockScreen(LockScreenHelper.DISPLAY_TYPE_IMAGE, wallpaper.getPath());
        Robolectric.buildService(CallShowService.class).create();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // idle() runs the already queued screen-off handling without advancing time. Robolectric
        // records started activities instead of launching them, so the intent is read from the
        // shadow application and then built by hand.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());

        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
        // The lock screen must show over the keyguard through FLAG_SHOW_WHEN_LOCKED, and its first
        // display child must be the image view chosen by DISPLAY_TYPE_IMAGE.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        FrameLayout display = activity.findViewById(R.id.display_container);
        assertTrue(display.getChildAt(0) instanceof ImageDisplayView);
    }

    /**
     * Works like find, but matches a TextView whose text equals the given string exactly; it is
     * used to reach the buttons by their labels.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void flashBlinksWhileRingingAndTheButtonsCloseTheWindow() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        // The platform permission for answering and ending calls, which the two buttons exercise.
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        CameraManager cameras = app.getSystemService(CameraManager.class);
        // A single fake camera with id "0" that reports a flash unit, so there is a torch to
        // switch.
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        Shadow.<ShadowCameraCharacteristics>extract(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", flash);
        CallShowHelper.Settings.setContentView(app, ImageContentView.class, "/sdcard/all.jpg");
        CallShowHelper.Settings.setFlashEnable(app, true);
        ServiceController<CallShowService> service = Robolectric.buildService(CallShowService.class).create();
        ShadowWindowManagerImpl windowManager = Shadow.extract(service.get().getSystemService(WindowManager.class));

        List<Boolean> torch = new ArrayList<>();
        cameras.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                torch.add(enabled);
            }
        }, null);

        callState(app, TelephonyManager.EXTRA_STATE_RINGING, "13900000000");
        // A recorded true shows the torch came on while ringing.
        assertTrue(torch.contains(true));
        // Tapping the answer button must close the overlay at once.
        withText(windowManager.getViews().get(0), "接听").performClick();
        assertEquals(0, windowManager.getViews().size());
        // 接通后闪光停止
        callState(app, TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        // After off-hook the torch must be off. A further second of looper time must add no torch
        // changes, which shows the blinking has stopped rather than merely sitting between on
        // phases.
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        int changes = torch.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(changes, torch.size());

        // A fresh idle-then-ringing cycle brings the window back, so the hang-up button can be
        // checked the same way.
        callState(app, TelephonyManager.EXTRA_STATE_IDLE, null);
        callState(app, TelephonyManager.EXTRA_STATE_RINGING, "13900000000");
        withText(windowManager.getViews().get(0), "挂断").performClick();
        assertEquals(0, windowManager.getViews().size());
        service.destroy();
    }
}
