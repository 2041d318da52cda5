/*
 * Rewarded ad for batch setting: it takes its positions from AdManager, is always shown, requires
 * a verified reward before reporting close, logs a statistics event on show, and starts as many
 * loads at once as a server config value specifies.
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
 * 描述：批量设置激励广告
 */
public class BatchSetRewardAd extends BaseRewardAd {

    @Override
    protected void adShow() {
        StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_BATCH_SET_REWARD_VIDEO_AD_SHOW");
    }

    @Override
    protected void adClose() {

    }

    @Override
    protected void adRewardVerify() {

    }

    @Override
    public int getAdNameId() {
        return AdNameIds.BATCH_SET_REWARD_AD;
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
        // 1 is the default passed to convertToInt, so by default only one position loads at a
        // time.
        String countStr = ServerConfig.getInstance().getConfig("batch_set_reward_ad_request_count");
        return ConvertUtils.convertToInt(countStr, 1);
    }

    @Override
    protected List<RewardAdPosData> getRewardAdPosList() {
        return AdManager.getInstance().getBatchSetRewardAdPosList();
    }
}
