/*
 * Manages at most one non-cancelable spinner dialog. showDialog dismisses any previous one and
 * builds a new untitled dialog that holds a ProgressBar on a transparent window. dismissDialog
 * closes it and clears the reference. Nothing is shown when ActivityUtils.isDestroy returns true
 * for the activity.
 */
package com.soldaren.common.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

import com.soldaren.common.utils.ActivityUtils;

/**
 * 居中的转圈加载框，不可取消
 */
public class LoadingDialog {
    private Dialog dialog;

    public void showDialog(Activity activity) {
        if (ActivityUtils.isDestroy(activity)) {
            return;
        }
        // Replacing rather than stacking means repeated show events leave only one dialog.
        dismissDialog();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // 页面已销毁
                e.printStackTrace();
            }
            // Cleared even if dismiss threw, so later calls do nothing.
            dialog = null;
        }
    }
}
