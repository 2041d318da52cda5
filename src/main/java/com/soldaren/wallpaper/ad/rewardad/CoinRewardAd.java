/*
 * Rewarded ad for the coin task. It uses a single fixed position built from the coin-task id. Once
 * the reward is verified, it reports the reward to the server through the data manager and, on
 * success, shows the returned task data in a coin dialog. A video error before verification logs a
 * statistics event and shows an error dialog instead.
 */
package com.soldaren.wallpaper.ad.rewardad;

import android.text.TextUtils;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.ad.EAdSource;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.net.HttpCallback;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.ad.AdNameIds;
import com.soldaren.wallpaper.ad.AdUtilFactory;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.model.level.LogTaskData;

import java.util.Collections;
import java.util.List;

/**
 * 描述：下载积分任务广告
 */

public class CoinRewardAd extends BaseRewardAd {

    // 向服务器上报激励广告奖励
    private void requestCoinReward() {
        // Runs from adRewardVerify, so it is sent only after the ad reports a verified reward and
        // no video error has occurred.
        AppDepend.Ins.provideDataManager().logCoinRewardAd()
                .enqueue(new HttpCallback<LogTaskData>() {
                    @Override
                    public void onSuccess(ApiResponse<LogTaskData> response) {
                        StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_COIN_TASK_REWARD_VIDEO_AD_REWARD_STATUS","success");
                        // The dialog is shown only while the reward ad activity is still present,
                        // the response carries data and the close helper exists.
                        if (RewardVideoClose.getRewardAdActivity() != null && response.getData() != null && mRewardVideoClose != null) {
                            mRewardVideoClose.showCoinRewardDialog(response.getData());
                        }
                    }

                    @Override
                    public void onFail(String errMsg, int errCode) {
                        // Code 10002 gets its own statistics label and toast; other failures use
                        // the server message when there is one and a generic text otherwise.
                        if (errCode == 10002) {
                            StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_COIN_TASK_REWARD_VIDEO_AD_REWARD_STATUS","short_duration");
                            ToastUtils.showShort("广告加载频繁");
                        } else if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtils.showShort(errMsg);
                            StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_COIN_TASK_REWARD_VIDEO_AD_REWARD_STATUS",errMsg);
                        } else {
                            ToastUtils.showShort("请求失败");
                            StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_COIN_TASK_REWARD_VIDEO_AD_REWARD_STATUS","请求失败");
                        }
                    }
                });
    }

    @Override
    protected void adShow() {
        StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_COIN_TASK_REWARD_VIDEO_AD_SHOW");
    }

    @Override
    protected void adClose() {

    }

    @Override
    protected void adRewardVerify() {
        requestCoinReward();
    }

    @Override
    public int getAdNameId() {
        return AdNameIds.COIN_TASK_REWARD_AD;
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
        // Reads the shared static flag, so an error that arrives after the reward was verified
        // shows no error dialog.
        if (!isRewardVerify) {
            StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_COIN_TASK_REWARD_VIDEO_AD_REWARD_STATUS","adFailed");
            mRewardVideoClose.handleSkipButton();
            mRewardVideoClose.showVideoErrorDialog();
        }
    }

    @Override
    protected List<RewardAdPosData> getRewardAdPosList() {
        // A single position at index 0, so there is no fallback: one failure ends the run with
        // onAdFailed.
        return Collections.singletonList(new RewardAdPosData(0, AdUtilFactory.getCoinTaskRewardAdId(), EAdSource.TOUTIAO));
    }
}
