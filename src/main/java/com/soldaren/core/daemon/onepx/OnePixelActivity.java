/*
 * A window shrunk to 1×1 pixel at the top-left corner. A static weak reference tracks the live
 * instance so that finishShown can close it from outside.
 */
package com.soldaren.core.daemon.onepx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * 1×1 像素、不进最近任务的透明 Activity，只在灭屏期间存在
 */
public class OnePixelActivity extends Activity {
    /**
     * Weak so that this static field does not keep a destroyed activity in memory.
     */
    private static WeakReference<OnePixelActivity> shown;

    static void start(Context context) {
        Intent intent = new Intent(context, OnePixelActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Start failures, for example when the system blocks starts from the background, are
        // caught and logged.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void finishShown() {
        OnePixelActivity activity = shown == null ? null : shown.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        shown = new WeakReference<>(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if the field still points at this instance, so an older instance destroyed
        // after a newer one was created does not drop the newer reference.
        if (shown != null && shown.get() == this) {
            shown = null;
        }
    }
}
