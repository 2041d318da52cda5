/*
 * Blinks the camera torch on the main looper until released. The constructor looks up a camera id
 * with a flash through camera2. start posts a Runnable that flips the torch and reposts itself
 * every INTERVAL ms while running is true. setTorch records each successful state in lightOn and
 * clears running when the camera call fails, which ends the loop. release clears running, drops
 * the pending post and turns the light off if it was on. running and lightOn are plain fields also
 * read by the posted Runnable, so the methods are meant to be called on the main thread.
 */
package com.soldaren.callshow;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 来电闪光：来电时让闪光灯以固定间隔闪烁，直到 release
 */
public class FlashLightCompat {
    private static final String TAG = "FlashLightCompat";
    /**
     * Milliseconds between toggles, so one full on-off cycle takes 600 ms.
     */
    private static final long INTERVAL = 300;

    /**
     * Bound to the main looper, so blink runs there whichever thread calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraManager cameraManager;
    private String cameraId;
    private boolean lightOn;
    private boolean running;

    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            // Checked on every tick, so a release or a torch failure stops the loop at the next
            // run instead of reposting.
            if (!running) {
                return;
            }
            setTorch(!lightOn);
            handler.postDelayed(this, INTERVAL);
        }
    };

    /**
     * Picks the first camera that has a flash. Below Android 6.0, or without such a camera, start
     * does nothing.
     */
    public FlashLightCompat(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // The application context is used so the stored CameraManager does not hold on to a
        // caller's Activity.
        cameraManager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            return;
        }
        try {
            for (String id : cameraManager.getCameraIdList()) {
                Boolean hasFlash = cameraManager.getCameraCharacteristics(id)
                        .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                // FLASH_INFO_AVAILABLE can be null; comparing with Boolean.TRUE treats a missing
                // value as no flash.
                if (Boolean.TRUE.equals(hasFlash)) {
                    cameraId = id;
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure while querying cameras leaves cameraId null, which turns start into a
            // no-op.
            Log.e(TAG, "no flash: " + e.getMessage());
        }
    }

    private void setTorch(boolean on) {
        // Skips when no flash camera was found and keeps the API 23 setTorchMode call off older
        // devices.
        if (cameraId == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            cameraManager.setTorchMode(cameraId, on);
            // lightOn changes only after a successful call, so release knows whether the torch was
            // really left on.
            lightOn = on;
        } catch (Exception e) {
            // The camera may be in use; stop blinking rather than retry.
            Log.e(TAG, "setTorch: " + e.getMessage());
            // Clearing running makes the next blink tick return without reposting.
            running = false;
        }
    }

    public void start() {
        // Returning early keeps a second start from posting blink twice, which would double the
        // toggle rate.
        if (running || cameraId == null) {
            return;
        }
        running = true;
        // The first toggle runs right away; with lightOn false it turns the light on.
        handler.post(blink);
    }

    /**
     * Stops blinking and leaves the light off.
     */
    public void release() {
        running = false;
        // Removes a pending blink so no toggle fires after release.
        handler.removeCallbacks(blink);
        // Skips the camera call when the light is already off.
        if (lightOn) {
            setTorch(false);
        }
    }
}
