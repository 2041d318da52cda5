/*
 * Keeps at most one ProgressDialog in a static field. show() dismisses any current dialog before
 * it creates a new one for the given activity. dismiss() hides the dialog and clears the field.
 */
package com.soldaren.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 全局唯一的简单加载框
 */
public class SimpleLoadingUtils {
    private static ProgressDialog dialog;

    private SimpleLoadingUtils() {
    }

    public static void show(Activity activity, String msg) {
        show(activity, msg, true);
    }

    public static void show(Activity activity, String msg, boolean cancelable) {
        // Skips the call when ActivityUtils.isDestroy reports the activity, because showing a
        // dialog on a finished activity throws.
        if (ActivityUtils.isDestroy(activity)) {
            return;
        }
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        // When cancelable is true the Back key can cancel the dialog, but a touch outside never
        // does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                // Activity已销毁时dismiss会抛异常，忽略
            }
            // Cleared even when dismiss threw, so the next show starts with no dialog.
            dialog = null;
        }
    }
}
