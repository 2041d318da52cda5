/*
 * Queue entry that tells the user a promotion reward is waiting. canShow compares the loaded
 * promotion's id with a stored "don't remind" id. Both buttons close the dialog, save the id if
 * the checkbox is ticked, and report the button pressed; the right button also opens the
 * promotions screen. The queue's dismiss listener is attached directly to the dialog.
 */
package com.soldaren.wallpaper.view.dialog.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.promotions.PromotionsData;
import com.soldaren.wallpaper.ui.promotions.PromotionsActivity;
import com.soldaren.wallpaper.utils.PromotionsHelper;

/**
 * 有新的活动奖励待领取提示弹窗
 */

public class GotPromotionsDialogImpl implements DialogQueueManage.IDialogListener {
    private DDAlertDialog dialog;
    /**
     * Mirrors the checkbox; it is stored only through recordLastTipId when a button is pressed.
     */
    private boolean dontRemind;

    @Override
    public boolean canShow() {
        PromotionsData promotionsData = PromotionsHelper.sPromotionsData;
        if (promotionsData != null) {
            // Shown only when a reward is available and the id is newer than the stored one. For
            // example, stored id 5 with promotion id 6 gives true; with id 5 it gives false.
            if (promotionsData.isHasGetReward()
                    && promotionsData.getId() > AppDepend.Ins.provideDataManager().getLastPromotionsGetNotTipId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void show(Activity activity, DialogInterface.OnDismissListener listener) {
        if (ActivityUtils.isDestroy(activity)) {
            return;
        }
        // The dialog cannot be cancelled, so the two buttons are the ways to close it.
        dialog = new DDAlertDialog
                .Builder(activity)
                .setTitle("温馨提示")
                .setMessage("您有新的活动奖励待领取，快去领取吧~")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setLeftButtonTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.common_text_black_2_color))
                .setLeftButton("取消", dialog -> {
                    dialog.dismiss();
                    recordLastTipId();
                    reportEvent("取消");
                })
                .setCheckBox("不再提示", false, (checkBox, isChecked) -> dontRemind = isChecked)
                .setRightButtonTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.common_theme_color))
                .setRightButton("去领取", dialog -> {
                    dialog.dismiss();
                    recordLastTipId();
                    reportEvent("去领取");
                    PromotionsActivity.start(activity);
                })
                .create();
        // Attached after create so every way the dialog closes advances the queue.
        dialog.setOnDismissListener(listener);
        // Failures from show are swallowed, and the show event is reported only when show returned
        // normally.
        try {
            dialog.show();
            reportEvent("展示");
        } catch (Exception e) {

        }
    }

    private void reportEvent(String action) {
        StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_PROMOTIONS_GET_REWARD_TIP_DIALOG", action);
    }

    // 记录最近一次不再提醒的id，比这个id小的均不再提醒
    private void recordLastTipId() {
        // Nothing is stored unless the box was ticked and the current promotion id is positive;
        // later promotions with an id at or below the stored one are not announced.
        if (dontRemind) {
            int lastTipId = PromotionsHelper.getPromotionsId();
            if (lastTipId > 0) {
                AppDepend.Ins.provideDataManager().setLastPromotionsGetNotTipId(lastTipId);
            }
        }
    }
}
