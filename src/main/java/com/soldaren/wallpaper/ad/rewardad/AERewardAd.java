/*
 * Defines a temporary rewarded video ad on BaseRewardAd. It is shown only when server config
 * temp_reward_ad_enable is 1 and the ad strategy does not hide it. It uses a single Toutiao
 * position and logs a statistics event on show; the error, close and reward callbacks do nothing.
 */
package com.soldaren.wallpaper.ad.rewardad;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.ad.EAdSource;
import com.soldaren.common.statistics.StatisticsHelper;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.wallpaper.ad.AdNameIds;
import com.soldaren.wallpaper.ad.AdStrategy;
import com.soldaren.wallpaper.ad.AdUtilFactory;
import com.soldaren.wallpaper.kernel.ServerConfig;

import java.util.Collections;
import java.util.List;

/**
 * 临时设置的激励视频广告
 */
public class AERewardAd extends BaseRewardAd {
	/**
	 * Static, so callers can check availability without creating an instance; isShowAd delegates
	 * here.
	 */
	public static boolean isShowRewardAd() {
		int enable = ConvertUtils.convertToInt(
				ServerConfig.getInstance().getConfig("temp_reward_ad_enable"), 0);
		return enable == 1 && !AdStrategy.shouldHideAd(AdNameIds.AE_TEMP_REWARD_AD);
	}

	@Override
	public boolean isShowAd() {
		return isShowRewardAd();
	}

	/**
	 * 总是返回 false，不校验激励结果。
	 */
	@Override
	protected boolean isCheckVerify() {
		return false;
	}

	@Override
	protected void adShow() {
		StatisticsHelper.onEvent(BaseApplication.getContext(), "EVENT_TEMP_REWARD_VIDEO_AD_SHOW");
	}

	@Override
	protected void adVideoError() {

	}

	@Override
	protected void adClose() {

	}

	@Override
	protected void adRewardVerify() {

	}

	@Override
	protected List<RewardAdPosData> getRewardAdPosList() {
		// One position at index 0, whose id comes from AdUtilFactory; singletonList returns an
		// immutable list.
		RewardAdPosData posData = new RewardAdPosData(0, AdUtilFactory.getTempRewardAdId(), EAdSource.TOUTIAO);
		return Collections.singletonList(posData);
	}

	@Override
	public int getAdNameId() {
		return AdNameIds.AE_TEMP_REWARD_AD;
	}
}
