/*
 * Rewarded ad that gates downloads, for video or image wallpapers as chosen by rewardType. It uses
 * one fixed position per type and is enabled only when the server flag equals 1 and AdStrategy
 * does not hide that ad name. After a verified reward, closing resets the stored remaining count
 * for the type and shows a reward toast. Static helpers share the count with callers:
 * subRemainCount decrements it, and setDownDialogRewardCountTip shows it in a tip view after a
 * reward ad has been requested. showDownTip and currentRewardType are static, so they reflect the
 * most recent request across all instances.
 */
package com.soldaren.wallpaper.ad.rewardad;

import android.app.Activity;
import android.support.annotation.IntDef;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.melnodex.componentbase.template.config.OnRewardVerifyListener;
import com.soldaren.common.BaseApplication;
import com.soldaren.common.ad.EAdSource;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.wallpaper.R;
import com.soldaren.wallpaper.ad.AdNameIds;
import com.soldaren.wallpaper.ad.AdStrategy;
import com.soldaren.wallpaper.ad.AdUtilFactory;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.utils.RewardToastUtils;
import com.soldaren.wallpaper.utils.SpannableUtils;

import java.util.Collections;
import java.util.List;

/**
 * 描述：下载奖励视频广告
 */

public class DownRewardAd extends BaseRewardAd {
    private static final String TAG8 = DownRewardAd.class.getSimpleName();
    /**
     * These constants double as the type key passed to the data manager's reward setting counts.
     */
    public static final int VIDEO_REWARD = 1001;
    public static final int IMAGE_REWARD = 1004;

    /**
     * Set by showRewardAd or setShowDownTip and read by setDownDialogRewardCountTip, which shows a
     * tip only while this is true.
     */
    private static boolean showDownTip = false;// 是否展示剩余次数提示
    private static int currentRewardType = DownRewardAd.VIDEO_REWARD;
    private int rewardType = DownRewardAd.VIDEO_REWARD;

    public DownRewardAd(@RewardType int rewardType) {
        super();
        this.rewardType = rewardType;
    }

    /**
     * Both types default to 5 when the config gives no usable value; any other type yields 0.
     */
    public static int getConfigRewardCount(@RewardType int rewardType) {
        if (rewardType == VIDEO_REWARD) {
            return ConvertUtils.convertToInt(ServerConfig.getInstance().getConfig("reward_ad_count"), 5);
        }
        if (rewardType == IMAGE_REWARD) {
            return ConvertUtils.convertToInt(ServerConfig.getInstance().getConfig("image_reward_ad_count"), 5);
        }
        return 0;
    }

    @Override
    protected void adShow() {
        if (IMAGE_REWARD == rewardType) {
            StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_IMAGE_REWARD_VIDEO_AD_SHOW");
        } else {
            StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_REWARD_VIDEO_AD_SHOW");
        }
    }

    @Override
    protected void adClose() {
        // Runs only through onAdFinished with a verified reward, because isCheckVerify is true, so
        // a skipped ad leaves the count unchanged.
        AppDepend.Ins.provideDataManager().resetRewardSettingCount(rewardType);
        RewardToastUtils.show(rewardType, 3000);
    }

    @Override
    protected void adRewardVerify() {

    }

    @Override
    public int getAdNameId() {
        // Any type other than VIDEO_REWARD maps to the image ad name, the same way the position id
        // and the config key are chosen.
        return (rewardType == VIDEO_REWARD) ? AdNameIds.VIDEO_DOWN_REWARD_AD
                : AdNameIds.IMAGE_DOWN_REWARD_AD;
    }

    @Override
    public boolean isShowAd() {
        return isShowRewardAd(rewardType);
    }

    @Override
    protected boolean isCheckVerify() {
        return true;
    }

    @Override
    protected void adVideoError() {

    }

    @Override
    protected List<RewardAdPosData> getRewardAdPosList() {
        // One position at index 0, whose id depends on the type, so there is no fallback position.
        return Collections.singletonList(new RewardAdPosData(0, (rewardType == VIDEO_REWARD) ? AdUtilFactory.getVideoRewardAdId() : AdUtilFactory.getImageRewardAdId(), EAdSource.TOUTIAO));
    }

    @Override
    public void showRewardAd(Activity activity, OnRewardVerifyListener mOnRewardVerifyListener) {
        // Recorded before the base call, so the tip state is updated even when the base returns
        // early, for example when the ad is disabled.
        showDownTip = true;
        currentRewardType = rewardType;
        super.showRewardAd(activity, mOnRewardVerifyListener);
    }

    public static boolean isShowRewardAd(@RewardType int rewardType) {
        String isEnableStr = ServerConfig.getInstance().
                getConfig((rewardType == DownRewardAd.VIDEO_REWARD) ? "reward_ad_enable" : "image_reward_ad_enable");
        // A missing or non-numeric enable value defaults to 0, which disables the ad; AdStrategy
        // can still hide it when enabled.
        return ConvertUtils.convertToInt(isEnableStr, 0) == 1 && !AdStrategy.shouldHideAd(
                ((rewardType == DownRewardAd.VIDEO_REWARD) ?
                        AdNameIds.VIDEO_DOWN_REWARD_AD :
                        AdNameIds.IMAGE_DOWN_REWARD_AD));
    }

    public static void subRemainCount(@RewardType int rewardType) {
        // The count is touched only while the ad is enabled for the type.
        if (isShowRewardAd(rewardType)) {
            AppDepend.Ins.provideDataManager().subRewardSettingCount(rewardType);
            DDLog.d(TAG8,"剩余设置次数"+AppDepend.Ins.provideDataManager().getRewardSettingCount(rewardType));
        }
    }

    public static void setDownDialogRewardCountTip(TextView tipView) {
        if (tipView != null) {
            if (showDownTip && isShowRewardAd(currentRewardType)) {
                int current = AppDepend.Ins.provideDataManager().getRewardSettingCount(currentRewardType);
                // Shows one less than the stored count, floored at 0; for example, a stored 3
                // shows 2 and a stored 0 shows 0.
                current = Math.max(current - 1, 0);
                tipView.setText(SpannableUtils.getSpan(BaseApplication.getContext().getString(R.string.wallpaperdd_video_down_remain_count, String.valueOf(current), ((currentRewardType == VIDEO_REWARD) ? "视频" : "图片")), String.valueOf(current),
                        ContextCompat.getColor(BaseApplication.getContext(), R.color.wallpaperdd_theme_color), 0, false));
                tipView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lets callers switch the tip on or off and pick the type without starting an ad.
     */
    public static void setShowDownTip(boolean showTip, @RewardType int rewardType) {
        DownRewardAd.showDownTip = showTip;
        DownRewardAd.currentRewardType = rewardType;
    }

    @IntDef({VIDEO_REWARD, IMAGE_REWARD})
    public @interface RewardType {
    }
}
