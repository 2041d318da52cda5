/*
 * Shows short, long or centered toasts from any thread, always built on the application context.
 */
package com.soldaren.common.utils;

import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.BaseApplication;

/**
 * Toast提示，可在任意线程调用，非主线程时投递到主线程显示
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT, false);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG, false);
    }

    public static void showShortCenter(String msg) {
        show(msg, Toast.LENGTH_SHORT, true);
    }

    private static void show(final String msg, final int duration, final boolean center) {
        // Null or empty text shows nothing, so a missing message from any caller is dropped
        // without a toast.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Runnable task = () -> {
            Toast toast = Toast.makeText(BaseApplication.getContext(), msg, duration);
            if (center) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        };
        // On the main looper the toast is made at once; from any other thread the task goes to
        // AppExecutors' main-thread executor, because Toast.makeText needs a thread with a Looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            AppExecutors.getInstance().mainThread().execute(task);
        }
    }
}
