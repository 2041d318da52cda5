/*
 * Queue entry that prompts the user to turn on notifications. canShow gates it on three things:
 * notifications off, checking still enabled, and at least 48 hours since the last prompt. show
 * records the prompt time. Any dismissal saves the "don't remind" choice and forwards the
 * dismissal to the queue's listener so the next dialog can run.
 */
package com.soldaren.wallpaper.view.dialog.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.utils.NotificationUtils;

/**
 * 提示开启通知权限弹窗
 */

public class CheckNotificationDialogImpl implements DialogQueueManage.IDialogListener {
    /**
     * Mirrors the checkbox. It is written to storage only when the dialog is dismissed, so the
     * choice survives whichever button closed it.
     */
    private boolean dontRemind = false;
    private DDAlertDialog dialog;

    @Override
    public boolean canShow() {
        if (NotificationUtils.checkPushEnable(BaseApplication.getContext())) { //已打开通知，不再提示
            return false;
        }
        if (!AppDepend.Ins.provideDataManager().getPushNotificationCheckEnable()) { // 禁止检查
            return false;
        }
        // 距离上次提示时间必须超过48小时
        long lastCheckTime = AppDepend.Ins.provideDataManager().getLastCheckNotificationTime();
        // 48 * 60 * 60 * 1000 = 172,800,000 ms, which fits in an int. A negative stored time means
        // the prompt was never shown.
        return lastCheckTime < 0 ||      // 从未提示过
                System.currentTimeMillis() - lastCheckTime > 48 * 60 * 60 * 1000;  // 超过48小时提示
    }

    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void show(Activity activity, DialogInterface.OnDismissListener listener) {
        // When the activity is destroyed, the method returns without showing and without calling
        // the listener.
        if (ActivityUtils.isDestroy(activity)) {
            return;
        }
        dialog = new DDAlertDialog
                .Builder(activity)
                .setTitle("温馨提示")
                .setMessage("通知权限还未开启，将影响您接收消息")
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setCheckBox("不再提示", dontRemind, (checkBox, isChecked) -> dontRemind = isChecked)
                .setLeftButton("以后再说", null)
                .setRightButtonTextColor(ContextCompat.getColor(activity, R.color.common_theme_color))
                .setRightButton("去开启", dialog -> {
                    NotificationUtils.startNotificationSettings(activity);
                    dialog.dismiss();
                })
                .setOnDismissListener(dialog -> {
                    // Unticking the checkbox never re-enables checking; it only skips the write.
                    if(dontRemind) {
                        AppDepend.Ins.provideDataManager().setPushNotificationCheckEnable(false);
                    }
                    if (listener != null) {
                        listener.onDismiss(dialog);
                    }
                }).show();
        // Stamped as soon as show is called, whatever button the user later presses, which starts
        // the next 48-hour wait.
        AppDepend.Ins.provideDataManager().setLastCheckNotificationTime(System.currentTimeMillis());
    }
}
