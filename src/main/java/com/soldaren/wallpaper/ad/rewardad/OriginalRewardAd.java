/*
 * Rewarded ad for unlocking the high-resolution original image. It takes its positions from
 * AdManager's origin list, is always shown, requires a verified reward before reporting close,
 * logs a statistics event on show, and by default starts two loads at once.
 */
package com.soldaren.wallpaper.ad.rewardad;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.wallpaper.ad.AdManager;
import com.soldaren.wallpaper.ad.AdNameIds;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.utils.ConvertUtils;

import java.util.List;

/**
 * 描述：解锁高清原图激励广告
 */
public class OriginalRewardAd extends BaseRewardAd {

    @Override
    protected List<RewardAdPosData> getRewardAdPosList() {
        return AdManager.getInstance().getOriginRewardAdPosList();
    }

    @Override
    protected void adShow() {
        StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_ORIGIN_UNLOCK_REWARD_VIDEO_AD_SHOW");
    }

    @Override
    protected void adClose() {
    }

    @Override
    protected void adRewardVerify() {

    }

    @Override
    public int getAdNameId() {
        return AdNameIds.ORIGIN_UNLOCK_REWARD_AD;
    }

    @Override
    public boolean isShowAd() {
        return true;
    }

    @Override
    protected boolean isCheckVerify() {
        return true;
    }

    @Override
    protected void adVideoError() {

    }

    @Override
    protected int getAdRequestCount() {
        String countStr = ServerConfig.getInstance().getConfig("origin_unlock_reward_ad_request_count");
        // With the default 2 and three positions, indices 0 and 1 load together, and index 2 loads
        // only after one of them fails.
        return ConvertUtils.convertToInt(countStr, 2);
    }
}
