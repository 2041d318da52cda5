/*
 * Shows the launch interstitial at most once per singleton instance, then throws that instance
 * away. showAd gets or creates the singleton and asks the base class to show the ad. If nothing
 * was shown, it calls onAdDismiss itself so the caller can carry on. It then calls
 * setInstanceNull, which removes the ad utils of every configured position and clears the
 * singleton, so the next showAd starts from a new instance and new utils. Whether the ad may show
 * combines a server switch, the ad strategy and the ad-free state.
 */
package com.soldaren.wallpaper.ad.interstitial;

import android.app.Activity;

import com.soldaren.common.ad.interstitial.InterstitialAdInteractionListener;
import com.soldaren.wallpaper.ad.AdFree;
import com.soldaren.wallpaper.ad.AdManager;
import com.soldaren.wallpaper.ad.AdNameIds;
import com.soldaren.wallpaper.ad.AdPosData;
import com.soldaren.wallpaper.ad.AdStrategy;
import com.soldaren.wallpaper.ad.AdUtilFactory;
import com.soldaren.wallpaper.kernel.ServerConfig;

import java.util.List;

/**
 * 启动插屏广告
 */

public class LaunchInterstitialAd extends BaseInterstitialAd {
	private static LaunchInterstitialAd instance;

	/**
	 * Creates the singleton lazily, and creates it again after setInstanceNull has cleared it.
	 */
	public static LaunchInterstitialAd getInstance() {
		if (instance == null) {
			instance = new LaunchInterstitialAd();
		}

		return instance;
	}

	public static boolean isShowInterstitialAd() {
		// The switch defaults to 0, so the ad stays off when the server key is missing. It also
		// stays off when the strategy hides it or the "native_free_ad" ad-free state is on.
		return ServerConfig.getInt("launch_interstitial_ad_enable", 0) == 1
				&& !AdStrategy.shouldHideAd(AdNameIds.LAUNCH_INTERSTITIAL_AD) && !AdFree.isFreeAd("native_free_ad");
	}

	/**
	 * 移除各广告位的广告工具并清空单例
	 */
	public static void setInstanceNull() {
		if (instance != null) {
			List<InterstitialAdPosData> posList = instance.getInterstitialAdPosList();
			if (posList != null) {
				for (int i = 0; i < posList.size(); i++) {
					AdPosData posData = posList.get(i);
					if (posData != null) {
						// Removes each position's util by source and position id, so a later
						// launch does not reuse these utils.
						AdUtilFactory.removeAdUtil(posData.getAdSource(), null, posData.getAdPosId());
					}
				}
			}
			instance = null;
		}
	}

	public static void showAd(Activity activity, InterstitialAdInteractionListener adInteractionListener) {
		// A false result means no ad was shown, so the base class's callbacks will not reach the
		// listener.
		if (!getInstance().realShowAd(activity, adInteractionListener)) {
			// 广告未显示时没有走到回调，直接回调关闭广告
			if (adInteractionListener != null) {
				adInteractionListener.onAdDismiss();
			}
		}
		// Runs right after the show attempt, whether or not an ad was shown.
		setInstanceNull();
	}

	@Override
	public int getAdNameId() {
		return AdNameIds.LAUNCH_INTERSTITIAL_AD;
	}

	@Override
	protected void loadNextInterstitialAd(Activity activity) {
		// 此广告仅加载一次
	}

	@Override
	protected int getAdRequestCount() {
		// Defaults to a single request when the server gives no value.
		return ServerConfig.getInt("launch_interstitial_ad_request_count", 1);
	}

	@Override
	protected List<InterstitialAdPosData> getInterstitialAdPosList() {
		return AdManager.getInstance().getLaunchInterstitialAdPosList();
	}

	@Override
	public boolean isShowAd() {
		return isShowInterstitialAd();
	}

	@Override
	protected void adShow() {
		super.adShow();
	}
}
