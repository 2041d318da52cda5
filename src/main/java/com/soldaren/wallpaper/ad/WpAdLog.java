package com.soldaren.wallpaper.ad;

import com.soldaren.common.ad.AdLog;

/**
 * Registers the event names for each ad name id in the static maps shared through AdLog: one map
 * for normal ad logs, one for failed ad logs. The ids 1001 to 1020 are the values that ad classes
 * return from getAdNameId(). For example, FullscreenBannerAd returns 1009, which maps to
 * EVENT_WP_DETAIL_BANNER_AD_LOG, and MineBottomBannerAd returns 1010, which maps to
 * EVENT_MINE_BOTTOM_BANNER_AD_LOG.
 */
public class WpAdLog extends AdLog {

	/**
	 * Writes the same key and value pairs on every call, so calling it again leaves both maps
	 * unchanged.
	 */
	@Override
	public void addAdLog() {
		// An id must be unique. put replaces an existing key, so reusing an id silently swaps out
		// the earlier event name.
		AdLog.mAdLogMap.put(1001, splashAdLog);
		AdLog.mAdLogMap.put(1002, streamAdLog);
		AdLog.mAdLogMap.put(1003, videoListAdLog);
		AdLog.mAdLogMap.put(1004, quitAppAdLog);
		AdLog.mAdLogMap.put(1005, videoLoadingAdLog);
		AdLog.mAdLogMap.put(1006, userPostStreamAdLog);
		AdLog.mAdLogMap.put(1007, postDetailAdLog);
		AdLog.mAdLogMap.put(1008, wpDrawAdLog);
		AdLog.mAdLogMap.put(1009, wpDetailBannerAdLog);
		AdLog.mAdLogMap.put(1010, mineBottomBannerAdLog);
		AdLog.mAdLogMap.put(1011, imageDownRewardAdLog);
		AdLog.mAdLogMap.put(1012, videoDownRewardAdLog);
		AdLog.mAdLogMap.put(1013, aeTempRewardAdLog);
		AdLog.mAdLogMap.put(1014, slideVideoRewardAdLog);
		AdLog.mAdLogMap.put(1015, originUnlockRewardAdLog);
		AdLog.mAdLogMap.put(1016, coinTaskRewardAdLog);
		AdLog.mAdLogMap.put(1017, launchInterstitialAdLog);
		AdLog.mAdLogMap.put(1018, foregroundInterstitialAdLog);
		AdLog.mAdLogMap.put(1019, tabInterstitialAdLog);
		AdLog.mAdLogMap.put(1020, batchSetRewardAdLog);

		// Keep this list in step with the one above. Every id that gets a normal event name also
		// needs a failed event name, so a new ad type needs an entry in both maps.
		AdLog.mAdFailedLogMap.put(1001, splashAdFailedLog);
		AdLog.mAdFailedLogMap.put(1002, streamAdFailedLog);
		AdLog.mAdFailedLogMap.put(1003, videoListAdFailedLog);
		AdLog.mAdFailedLogMap.put(1004, quitAppAdFailedLog);
		AdLog.mAdFailedLogMap.put(1005, videoLoadingAdFailedLog);
		AdLog.mAdFailedLogMap.put(1006, userPostStreamAdFailedLog);
		AdLog.mAdFailedLogMap.put(1007, postDetailAdFailedLog);
		AdLog.mAdFailedLogMap.put(1008, wpDrawAdFailedLog);
		AdLog.mAdFailedLogMap.put(1009, wpDetailBannerAdFailedLog);
		AdLog.mAdFailedLogMap.put(1010, mineBottomBannerAdFailedLog);
		AdLog.mAdFailedLogMap.put(1011, imageDownRewardAdFailedLog);
		AdLog.mAdFailedLogMap.put(1012, videoDownRewardAdFailedLog);
		AdLog.mAdFailedLogMap.put(1013, aeTempRewardAdFailedLog);
		AdLog.mAdFailedLogMap.put(1014, slideVideoRewardAdFailedLog);
		AdLog.mAdFailedLogMap.put(1015, originUnlockRewardAdFailedLog);
		AdLog.mAdFailedLogMap.put(1016, coinTaskRewardAdFailedLog);
		AdLog.mAdFailedLogMap.put(1017, launchInterstitialAdFailedLog);
		AdLog.mAdFailedLogMap.put(1018, foregroundInterstitialAdFailedLog);
		AdLog.mAdFailedLogMap.put(1019, tabInterstitialAdFailedLog);
		AdLog.mAdFailedLogMap.put(1020, batchSetRewardAdFailedLog);
	}

	/**
	 * These strings are the values stored in the maps. Renaming one changes the event name
	 * recorded for that id.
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
