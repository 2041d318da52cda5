/*
 * Overlays its own views and dialogs on the reward-video activity in front, which must be one of
 * three ad SDK activity types, and decides when that activity is finished. addVideoSkipBtn
 * attaches a skip button that exits at once if BaseRewardAd reports a reward or a finished video,
 * and otherwise asks first; handleSkipButton relabels it later. showCoinRewardDialog and
 * showVideoErrorDialog start another ad through CoinRewardAd, whose listeners hold weak references
 * and exit through exitRewardAdWithReason. Each exit notifies skipListener with a slot id, runs
 * reset and finishes the activity.
 */
package com.soldaren.wallpaper.ad.rewardad;

import android.app.Activity;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobads.production.rewardvideo.MobRewardVideoActivity;
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity;
import com.qq.e.ads.PortraitADActivity;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.ui.view.dialog.DDAlertDialog;
import com.soldaren.common.utils.ActivityUtils;
import com.soldaren.common.utils.DensityUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.model.level.LogTaskData;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.utils.SpannableUtils;
import com.soldaren.wallpaper.view.RewardAdContainer;

import java.lang.ref.WeakReference;

public class RewardVideoClose {
    /**
     * The coin view that is attached now; it is hidden before a new one is added, so repeated
     * rewards don't show stacked views.
     */
    private View coinDialogView = null;
    private View skipView = null;
    private TextView skipTextView = null;
    private DDAlertDialog errorDialog = null;
    private DDAlertDialog confirmDialog = null;
    private CountDownTimer countDownTimer = null;
    /**
     * Called on each exit with the slot id of the follow-up ad that caused it, or with an empty
     * string when the user quit.
     */
    private OnSkipBtnClickListener skipListener = null;

    /**
     * When true, the click layer is added, the skip button sits 20dp from the top instead of 55dp,
     * and handleSkipButton keeps the button visible.
     */
    private boolean adLimit = false;

    public interface OnSkipBtnClickListener {
        void onClick(String adPosId);
    }

    public void setSkipBtnClickListener(OnSkipBtnClickListener listener) {
        skipListener = listener;
    }

    public void setAdLimit(boolean adLimit) {
        this.adLimit = adLimit;
    }

    /**
     * Returns null unless the foreground activity is one of the three SDK reward-video types and
     * is not destroyed; that null makes each overlay method return without doing anything.
     */
    public static Activity getRewardAdActivity() {
        Activity activity = BaseApplication.getCurrentActivity();
        if ((activity instanceof Stub_Standard_Portrait_Activity) ||
                (activity instanceof PortraitADActivity) ||
                (activity instanceof MobRewardVideoActivity)) {
            if (ActivityUtils.isDestroy(activity)) {
                return null;
            }
            return activity;
        } else {
            return null;
        }
    }

    /**
     * 监听视频点击
     */
    public void addVideoClickLayout() {
        // Outside limit mode no click layer is attached.
        if (!adLimit) {
            return;
        }
        Activity activity = getRewardAdActivity();
        if (activity == null) {
            return;
        }
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        if (viewGroup == null) {
            return;
        }

        // Inflated without a parent so it can be added to the content frame with explicit
        // full-screen params.
        ViewGroup clickLayout = (ViewGroup) LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.wallpaperdd_reward_ad_click_layout, null);
        if (clickLayout == null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroup.addView(clickLayout, params);

        RewardAdContainer adContainer = clickLayout.findViewById(R.id.ad_container_ly);
        // Both ids must exist in the inflated layout, because the container is used without a null
        // check.
        adContainer.addDispatcherView(clickLayout.findViewById(R.id.ad_click_tip_ll));
    }

    /**
     * 添加跳过按钮
     */
    public void addVideoSkipBtn() {
        Activity activity = getRewardAdActivity();
        if (activity == null) {
            return;
        }
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        if (viewGroup == null) {
            return;
        }
        View rewardAdView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.wallpaperdd_reward_video_ad_close_view, null);
        if (rewardAdView == null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dp values are converted to pixels, which places the button 15dp in from the end edge
        // at the top.
        params.rightMargin = (int) DensityUtils.dp2px(15.f);
        params.topMargin = (int) DensityUtils.dp2px(adLimit ? 20.f : 55.f);
        params.gravity = Gravity.END;
        // The button starts GONE and is only made visible at the end of this method, after its
        // click handler is set.
        rewardAdView.setVisibility(View.GONE);

        viewGroup.addView(rewardAdView, params);

        // Kept so handleSkipButton and reset can reach it; a second call replaces the reference
        // but does not detach the earlier view.
        skipView = rewardAdView;
        skipTextView = skipView.findViewById(R.id.tv_close);

        rewardAdView.setOnClickListener(v -> {
            if (ActivityUtils.isDestroy(activity)) {
                return;
            }
            // These are static flags shared through BaseRewardAd; once either is set, a tap exits
            // with no prompt.
            if (BaseRewardAd.isRewardVerify || BaseRewardAd.isPlayComplete) {
                exitRewardAd(activity);
            } else {
                // An earlier confirm dialog is dismissed first so repeated taps don't stack
                // dialogs; the new one can't be cancelled or touched away, so only its buttons
                // close it.
                dismissConfirmDialog();
                confirmDialog = new DDAlertDialog.Builder(activity).setMessage("暂未获得奖励，是否继续观看视频")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setLeftButtonTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.common_text_black_2_color))
                        .setLeftButton("放弃", dialog -> {
                            dialog.dismiss();
                            exitRewardAd(activity);
                        }).setRightButtonTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.common_theme_color))
                        .setRightButton("继续", null)
                        .show();

            }
        });


        if (skipView != null) {
            skipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Relabels the button as close; outside limit mode the button is hidden instead, so the new
     * label only shows in limit mode.
     */
    public void handleSkipButton() {
        if (skipView != null) {
            if (skipTextView != null) {
                skipTextView.setText("关闭");
            }
            if (!adLimit) {
                skipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Drops the view references without detaching the views, and dismisses both dialogs; every
     * exit calls this before finishing the activity.
     */
    public void reset() {
        skipView = null;
        skipTextView = null;
        coinDialogView = null;
        dismissErrorDialog();
        dismissConfirmDialog();
        cancelCountDownTimer();
    }

    /**
     * 展示领取金币弹框
     */
    public void showCoinRewardDialog(LogTaskData data) {
        // Nothing is shown unless the task data carries a non-empty coin amount.
        if (data == null || StringUtils.isEmpty(data.getIncCoin())) {
            return;
        }

        // Open dialogs are dismissed so they don't sit on top of the coin view.
        dismissErrorDialog();
        dismissConfirmDialog();

        if (coinDialogView != null) {
            coinDialogView.setVisibility(View.GONE);
        }

        Activity activity = getRewardAdActivity();
        if (activity == null) {
            return;
        }
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        if (viewGroup == null) {
            return;
        }

        View coinRewardView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.wallpaperdd_reward_video_ad_coin_dialog_view, null);
        if (coinRewardView == null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        viewGroup.addView(coinRewardView, params);

        coinDialogView = coinRewardView;

        View closeBtn = coinRewardView.findViewById(R.id.close_iv);
        TextView messageTv = coinRewardView.findViewById(R.id.message);
        TextView confirmBtn = coinRewardView.findViewById(R.id.rightButton);
        // The close button hides the view and also removes it from the content frame; on the last
        // round the confirm button reuses this through performClick.
        closeBtn.setOnClickListener(v -> {
            if (coinRewardView != null) {
                coinRewardView.setVisibility(View.GONE);
                viewGroup.removeView(coinRewardView);
            }
        });

        String coinCount = data.getIncCoin();
        // Example: a coin amount of "50" gives the message "恭喜您获得50多多币", with the "50多多币" part
        // drawn in the coin colour.
        String spanStr = "恭喜您获得" + coinCount + "多多币";
        String subSpanStr = coinCount + "多多币";
        int color = ContextCompat.getColor(BaseApplication.getContext(), R.color.wallpaperdd_coin_price_color);
        messageTv.setText(SpannableUtils.getSpan(spanStr, subSpanStr, color, 0, false));

        // Once the done count reaches the maximum, confirm only closes the view; otherwise it
        // offers one more video and logs a show event first.
        if (data.getDoTime() >= data.getMaxTime()) {
            confirmBtn.setText("确定");
            confirmBtn.setOnClickListener(v -> closeBtn.performClick());
        } else {
            // 显示继续观看视频的按钮时需要统计展示次数
            StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_COIN_TASK_REWARD_VIDEO_AD_NEXT_DIALOG", "show");

            confirmBtn.setText("继续观看");
            confirmBtn.setOnClickListener(v -> {
                if (confirmBtn != null) {
                    // Disabled so repeat taps can't start a second ad while the next one loads;
                    // ContinueWatchAdListener enables it again only on failure.
                    confirmBtn.setEnabled(false);
                }
                StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_COIN_TASK_REWARD_VIDEO_AD_NEXT_DIALOG", "confirm");

                CoinRewardAd ad = new CoinRewardAd();
                // When the next ad shows or closes, the listener finishes this activity and
                // reports that ad's slot id.
                ad.showRewardAd(activity, new ContinueWatchAdListener(activity, this, confirmBtn));
            });
        }
    }

    public void showVideoErrorDialog() {
        // Only one error dialog at a time: if one is already showing, the method returns early.
        if (errorDialog != null && errorDialog.isShowing()) {
            return;
        }

        Activity activity = getRewardAdActivity();
        if (activity == null) {
            return;
        }

        dismissErrorDialog();
        dismissConfirmDialog();

        errorDialog = new DDAlertDialog.Builder(activity).setMessage("广告加载异常")
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setLeftButtonTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.common_text_black_2_color))
                .setLeftButton("退出", dialog -> {
                    dialog.dismiss();
                    exitRewardAd(activity);
                }).setRightButtonTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.common_theme_color))
                .setRightButton("点击重试", dialog -> {
                    // isFastClick with a 2 * 1000 window drops quick repeat taps, so one tap run
                    // doesn't start several retry ads.
                    if (CommonUtils.isFastClick(2 * 1000)) {
                        return;
                    }
                    CoinRewardAd ad = new CoinRewardAd();
                    ad.showRewardAd(activity, new RetryAdListener(activity, this));
                })
                .show();
    }

    /**
     * User exits pass an empty slot id, which lets the listener tell them apart from exits caused
     * by a follow-up ad.
     */
    private void exitRewardAd(Activity activity) {
        exitRewardAdWithReason(activity, "");
    }

    private void exitRewardAdWithReason(Activity activity, String adPosId) {
        // For a destroyed activity there is no callback and no reset.
        if (ActivityUtils.isDestroy(activity)) {
            return;
        }
        if (skipListener != null) {
            skipListener.onClick(adPosId);
        }
        reset();
        activity.finish();
    }

    /**
     * The field is cleared after dismissing so the null check holds for later calls and the next
     * prompt is built fresh.
     */
    private void dismissConfirmDialog() {
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }
    }

    private void dismissErrorDialog() {
        if (errorDialog != null) {
            if (errorDialog.isShowing()) {
                errorDialog.dismiss();
            }
            errorDialog = null;
        }
    }

    private void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 继续观看
     */
    private static class ContinueWatchAdListener extends CoinRewardAdListener {
        /**
         * Weak references keep the pending ad callback from holding the old activity, this helper
         * or the button; each callback does nothing once the activity or the helper has been
         * cleared.
         */
        private WeakReference<Activity> activityRef = null;
        private WeakReference<RewardVideoClose> adCloseRef = null;
        private WeakReference<View> confirmBtnRef = null;

        public ContinueWatchAdListener(Activity activity, RewardVideoClose rewardAdClose, View confirmBtn) {
            activityRef = new WeakReference<>(activity);
            adCloseRef = new WeakReference<>(rewardAdClose);
            confirmBtnRef = new WeakReference<>(confirmBtn);
        }

        /**
         * On failure the button is enabled again so the user can tap "继续观看" once more.
         */
        @Override
        public void onAdFailed() {
            if (confirmBtnRef != null && confirmBtnRef.get() != null) {
                confirmBtnRef.get().setEnabled(true);
            }
        }

        /**
         * The old reward activity is finished as soon as the next ad appears, and getAdPosId
         * reports the new ad's slot.
         */
        @Override
        public void onAdShow() {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            if (adCloseRef == null || adCloseRef.get() == null) {
                return;
            }
            adCloseRef.get().exitRewardAdWithReason(activityRef.get(), getAdPosId());
        }

        @Override
        public void onAdClose() {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            if (adCloseRef == null || adCloseRef.get() == null) {
                return;
            }
            adCloseRef.get().exitRewardAdWithReason(activityRef.get(), getAdPosId());
        }
    }

    /**
     * 广告加载失败，重试
     */
    private static class RetryAdListener extends CoinRewardAdListener {
        /**
         * Holds the same weak references as ContinueWatchAdListener and does not hold a button.
         */
        private WeakReference<Activity> activityRef = null;
        private WeakReference<RewardVideoClose> adCloseRef = null;

        public RetryAdListener(Activity activity, RewardVideoClose rewardAdClose) {
            activityRef = new WeakReference<>(activity);
            adCloseRef = new WeakReference<>(rewardAdClose);
        }

        /**
         * Failure does nothing here, so the error dialog's buttons remain the user's options.
         */
        @Override
        public void onAdFailed() {

        }

        /**
         * A retried ad that shows finishes the old reward activity and reports the retried slot
         * id.
         */
        @Override
        public void onAdShow() {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            if (adCloseRef == null || adCloseRef.get() == null) {
                return;
            }
            adCloseRef.get().exitRewardAdWithReason(activityRef.get(), getAdPosId());
        }

        @Override
        public void onAdClose() {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            if (adCloseRef == null || adCloseRef.get() == null) {
                return;
            }
            adCloseRef.get().exitRewardAdWithReason(activityRef.get(), getAdPosId());
        }
    }
}
