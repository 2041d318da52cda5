/*
 * Registers the event name used for each ad slot's log records: addAdLog fills the base class's
 * static maps, one for normal ad events and one for failed loads, keyed by the same slot ids from
 * AdNameIds. Every slot listed gets one entry in each map, and each failure name is its success
 * name with _FAILED inserted before the trailing _LOG. The maps belong to AdLog and are reached
 * statically, so the entries are shared by all AdLog code rather than held per instance.
 */
package com.soldaren.wallpaper.ad;

import com.soldaren.common.ad.AdLog;

/**
 * Supplies the wallpaper app's slot-to-event table to the shared AdLog base and holds no state
 * beyond the name constants.
 */
public class WpAdLog extends AdLog {

	/**
	 * Puts twenty entries in each map; a new slot in AdNameIds gets no event name unless it is put
	 * both in the success map and in the failure map, with a matching pair of constants.
	 */
	@Override
	public void addAdLog() {
		// Success-event names: the key is the slot id, the value the event string defined further
		// down.
		AdLog.mAdLogMap.put(AdNameIds.SPLASH_AD, splashAdLog);
		AdLog.mAdLogMap.put(AdNameIds.STREAM_AD, streamAdLog);
		AdLog.mAdLogMap.put(AdNameIds.VIDEO_LIST_AD, videoListAdLog);
		AdLog.mAdLogMap.put(AdNameIds.QUIT_APP_AD, quitAppAdLog);
		AdLog.mAdLogMap.put(AdNameIds.VIDEO_LOADING_AD, videoLoadingAdLog);
		AdLog.mAdLogMap.put(AdNameIds.USER_POST_STREAM_AD, userPostStreamAdLog);
		AdLog.mAdLogMap.put(AdNameIds.POST_DETAIL_AD, postDetailAdLog);
		// The draw slot's event name drops DETAIL: WP_DETAIL_DRAW_AD maps to EVENT_WP_DRAW_AD_LOG,
		// so searching logs by the slot name will not find it.
		AdLog.mAdLogMap.put(AdNameIds.WP_DETAIL_DRAW_AD, wpDrawAdLog);
		AdLog.mAdLogMap.put(AdNameIds.WP_DETAIL_BANNER_AD, wpDetailBannerAdLog);
		AdLog.mAdLogMap.put(AdNameIds.MINE_BOTTOM_BANNER_AD, mineBottomBannerAdLog);
		AdLog.mAdLogMap.put(AdNameIds.IMAGE_DOWN_REWARD_AD, imageDownRewardAdLog);
		AdLog.mAdLogMap.put(AdNameIds.VIDEO_DOWN_REWARD_AD, videoDownRewardAdLog);
		AdLog.mAdLogMap.put(AdNameIds.AE_TEMP_REWARD_AD, aeTempRewardAdLog);
		AdLog.mAdLogMap.put(AdNameIds.SLIDE_VIDEO_REWARD_AD, slideVideoRewardAdLog);
		AdLog.mAdLogMap.put(AdNameIds.ORIGIN_UNLOCK_REWARD_AD, originUnlockRewardAdLog);
		AdLog.mAdLogMap.put(AdNameIds.COIN_TASK_REWARD_AD, coinTaskRewardAdLog);
		AdLog.mAdLogMap.put(AdNameIds.LAUNCH_INTERSTITIAL_AD, launchInterstitialAdLog);
		AdLog.mAdLogMap.put(AdNameIds.FOREGROUND_INTERSTITIAL_AD, foregroundInterstitialAdLog);
		AdLog.mAdLogMap.put(AdNameIds.TAB_INTERSTITIAL_AD, tabInterstitialAdLog);
		AdLog.mAdLogMap.put(AdNameIds.BATCH_SET_REWARD_AD, batchSetRewardAdLog);

		// Failure-event names, keyed by the same twenty slot ids in the same order as the success
		// map, so each slot resolves to a pair such as EVENT_SPLASH_AD_LOG and
		// EVENT_SPLASH_AD_FAILED_LOG.
		AdLog.mAdFailedLogMap.put(AdNameIds.SPLASH_AD, splashAdFailedLog);
		AdLog.mAdFailedLogMap.put(AdNameIds.STREAM_AD, streamAdFailedLog);
		AdLog.mAdFailedLogMap.put(AdNameIds.VIDEO_LIST_AD, videoListAdFailedLog);
		AdLog.mAdFailedLogMap.put(AdNameIds.QUIT_APP_AD, quitAppAdFailedLog);
		AdLog.mAdFailedLogMap.put(AdNameIds.VIDEO_LOADING_AD, videoLoadingAdFailedLog);
		AdLog.mAdFailedLogMap.put(AdNameIds.USER_POST_STREAM_AD, userPostStreamAdFailedLog);
		AdLog.mAdFailedLogMap.put(AdNameIds.POST_DETAIL_AD, postDetailAdFailedLog);
		AdLog.mAdFailedLogMap.put(AdNameIds.WP_DETAIL_DRAW_AD, wpDrawAdFailedLog);
		AdLog.mAdFailedLogMap.put(AdNameIds.WP_DETAIL_BANNER_AD, wpDetailBannerAdFailedLog);
		AdLog.mAdFailedLogMap.put(AdNameIds.MINE_BOTTOM_BANNER_AD, mineBottomBannerAdFailedLog);
		AdLog.mAdFailedLogMap.put(AdNameIds.IMAGE_DOWN_REWARD_AD, imageDownRewardAdFailedLog);
		AdLog.mAdFailedLogMap.put(AdNameIds.VIDEO_DOWN_REWARD_AD, videoDownRewardAdFailedLog);
		AdLog.mAdFailedLogMap.put(AdNameIds.AE_TEMP_REWARD_AD, aeTempRewardAdFailedLog);
		AdLog.mAdFailedLogMap.put(AdNameIds.SLIDE_VIDEO_REWARD_AD, slideVideoRewardAdFailedLog);
		AdLog.mAdFailedLogMap.put(AdNameIds.ORIGIN_UNLOCK_REWARD_AD, originUnlockRewardAdFailedLog);
		AdLog.mAdFailedLogMap.put(AdNameIds.COIN_TASK_REWARD_AD, coinTaskRewardAdFailedLog);
		AdLog.mAdFailedLogMap.put(AdNameIds.LAUNCH_INTERSTITIAL_AD, launchInterstitialAdFailedLog);
		AdLog.mAdFailedLogMap.put(AdNameIds.FOREGROUND_INTERSTITIAL_AD, foregroundInterstitialAdFailedLog);
		AdLog.mAdFailedLogMap.put(AdNameIds.TAB_INTERSTITIAL_AD, tabInterstitialAdFailedLog);
		AdLog.mAdFailedLogMap.put(AdNameIds.BATCH_SET_REWARD_AD, batchSetRewardAdFailedLog);
	}

	/**
	 * These are compile-time string constants, so reading them in addAdLog above their
	 * declarations works; their values are the event names that reach the logs, so changing one
	 * renames that event.
	 */
	private static final String splashAdLog = "EVENT_SPLASH_AD_LOG";
	private static final String streamAdLog = "EVENT_STREAM_AD_LOG";
	private static final String videoListAdLog = "EVENT_VIDEO_LIST_AD_LOG";
	private static final String quitAppAdLog = "EVENT_QUIT_APP_AD_LOG";
	private static final String videoLoadingAdLog = "EVENT_VIDEO_LOADING_AD_LOG";
	private static final String userPostStreamAdLog = "EVENT_USER_POST_STREAM_AD_LOG";
	private static final String postDetailAdLog = "EVENT_POST_DETAIL_AD_LOG";
	private static final String wpDrawAdLog = "EVENT_WP_DRAW_AD_LOG";
	private static final String wpDetailBannerAdLog = "EVENT_WP_DETAIL_BANNER_AD_LOG";
	private static final String mineBottomBannerAdLog = "EVENT_MINE_BOTTOM_BANNER_AD_LOG";
	private static final String imageDownRewardAdLog = "EVENT_IMAGE_DOWN_REWARD_AD_LOG";
	private static final String videoDownRewardAdLog = "EVENT_VIDEO_DOWN_REWARD_AD_LOG";
	private static final String aeTempRewardAdLog = "EVENT_AE_TEMP_REWARD_AD_LOG";
	private static final String slideVideoRewardAdLog = "EVENT_SLIDE_VIDEO_REWARD_AD_LOG";
	private static final String originUnlockRewardAdLog = "EVENT_ORIGIN_UNLOCK_REWARD_AD_LOG";
	private static final String coinTaskRewardAdLog = "EVENT_COIN_TASK_REWARD_AD_LOG";
	private static final String launchInterstitialAdLog = "EVENT_LAUNCH_INTERSTITIAL_AD_LOG";
	private static final String foregroundInterstitialAdLog = "EVENT_FOREGROUND_INTERSTITIAL_AD_LOG";
	private static final String tabInterstitialAdLog = "EVENT_TAB_INTERSTITIAL_AD_LOG";
	private static final String batchSetRewardAdLog = "EVENT_BATCH_SET_REWARD_AD_LOG";

	/**
	 * Failure names follow EVENT_<slot>_AD_FAILED_LOG, e.g. tabInterstitialAdFailedLog is
	 * EVENT_TAB_INTERSTITIAL_AD_FAILED_LOG beside its success name EVENT_TAB_INTERSTITIAL_AD_LOG.
	 */
	private static final String splashAdFailedLog = "EVENT_SPLASH_AD_FAILED_LOG";
	private static final String streamAdFailedLog = "EVENT_STREAM_AD_FAILED_LOG";
	private static final String videoListAdFailedLog = "EVENT_VIDEO_LIST_AD_FAILED_LOG";
	private static final String quitAppAdFailedLog = "EVENT_QUIT_APP_AD_FAILED_LOG";
	private static final String videoLoadingAdFailedLog = "EVENT_VIDEO_LOADING_AD_FAILED_LOG";
	private static final String userPostStreamAdFailedLog = "EVENT_USER_POST_STREAM_AD_FAILED_LOG";
	private static final String postDetailAdFailedLog = "EVENT_POST_DETAIL_AD_FAILED_LOG";
	private static final String wpDrawAdFailedLog = "EVENT_WP_DRAW_AD_FAILED_LOG";
	private static final String wpDetailBannerAdFailedLog = "EVENT_WP_DETAIL_BANNER_AD_FAILED_LOG";
	private static final String mineBottomBannerAdFailedLog = "EVENT_MINE_BOTTOM_BANNER_AD_FAILED_LOG";
	private static final String imageDownRewardAdFailedLog = "EVENT_IMAGE_DOWN_REWARD_AD_FAILED_LOG";
	private static final String videoDownRewardAdFailedLog = "EVENT_VIDEO_DOWN_REWARD_AD_FAILED_LOG";
	private static final String aeTempRewardAdFailedLog = "EVENT_AE_TEMP_REWARD_AD_FAILED_LOG";
	private static final String slideVideoRewardAdFailedLog = "EVENT_SLIDE_VIDEO_REWARD_AD_FAILED_LOG";
	private static final String originUnlockRewardAdFailedLog = "EVENT_ORIGIN_UNLOCK_REWARD_AD_FAILED_LOG";
	private static final String coinTaskRewardAdFailedLog = "EVENT_COIN_TASK_REWARD_AD_FAILED_LOG";
	private static final String launchInterstitialAdFailedLog = "EVENT_LAUNCH_INTERSTITIAL_AD_FAILED_LOG";
	private static final String foregroundInterstitialAdFailedLog = "EVENT_FOREGROUND_INTERSTITIAL_AD_FAILED_LOG";
	private static final String tabInterstitialAdFailedLog = "EVENT_TAB_INTERSTITIAL_AD_FAILED_LOG";
	private static final String batchSetRewardAdFailedLog = "EVENT_BATCH_SET_REWARD_AD_FAILED_LOG";
}
