/*
 * Defines the slide-triggered reward video as a BaseRewardAd subclass that reports a fixed ad name
 * id, turns off reward verification and logs a statistics event on show. Its error, reward and
 * close hooks are empty, and it supplies a single Toutiao slot. isShowAd delegates to
 * isShowRewardAd, which other code can also call statically.
 */
package com.soldaren.wallpaper.ad.rewardad;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.ad.EAdSource;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.wallpaper.ad.AdFree;
import com.soldaren.wallpaper.ad.AdNameIds;
import com.soldaren.wallpaper.ad.AdStrategy;
import com.soldaren.wallpaper.ad.AdUtilFactory;
import com.soldaren.wallpaper.kernel.ServerConfig;

import java.util.Collections;
import java.util.List;

/**
 * 功   能：滑动激励视频广告
 */

public class SlideVideoRewardAd extends BaseRewardAd {
    public static boolean isShowRewardAd() {
        // Three conditions must all hold: the server value "slide_reward_ad_enable" converts to
        // exactly 1, with 0 passed as the fallback, the ad strategy does not hide this ad id, and
        // AdFree does not report "native_free_ad".
        return ConvertUtils.convertToInt(ServerConfig.getInstance().getConfig("slide_reward_ad_enable"), 0) == 1 &&
                !AdStrategy.shouldHideAd(AdNameIds.SLIDE_VIDEO_REWARD_AD) &&
                !AdFree.isFreeAd("native_free_ad");
    }

    @Override
    public int getAdNameId() {
        return AdNameIds.SLIDE_VIDEO_REWARD_AD;
    }

    @Override
    protected boolean isCheckVerify() {
        return false;
    }

    @Override
    protected void adShow() {
        StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_SLIDE_REWARD_VIDEO_AD_SHOW");
    }

    @Override
    protected void adVideoError() {

    }

    @Override
    protected void adRewardVerify() {

    }

    @Override
    protected void adClose() {

    }

    @Override
    public boolean isShowAd() {
        return isShowRewardAd();
    }

    @Override
    protected List<RewardAdPosData> getRewardAdPosList() {
        // Order 0 with the configured slide slot id; singletonList returns an immutable
        // one-element list.
        RewardAdPosData videoAdPosData = new RewardAdPosData(0, AdUtilFactory.getSlideRewardAdId(), EAdSource.TOUTIAO);
        return Collections.singletonList(videoAdPosData);
    }
}
