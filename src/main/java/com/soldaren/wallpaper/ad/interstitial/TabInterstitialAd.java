/*
 * Shows the home-tab interstitial on tab switches, throttled by process-wide static counters. Each
 * showAd call counts one switch. The ad is attempted only after more than the configured number of
 * switches, more than the configured number of seconds since the last display, and while the
 * display cap has not been reached. The base class reports a real display through adShow, and that
 * is the only place that advances showTimes, restarts the switch count and records the time. After
 * a display, loadNextInterstitialAd preloads the next ad.
 */
package com.soldaren.wallpaper.ad.interstitial;

import android.app.Activity;
import android.os.SystemClock;

import com.soldaren.wallpaper.ad.AdFree;
import com.soldaren.wallpaper.ad.AdManager;
import com.soldaren.wallpaper.ad.AdNameIds;
import com.soldaren.wallpaper.ad.AdStrategy;
import com.soldaren.wallpaper.kernel.ServerConfig;
import com.soldaren.wallpaper.ui.main.MainActivity;

import java.util.List;

/**
 * 首页tab切换插屏广告
 */

public class TabInterstitialAd extends BaseInterstitialAd {
	private static TabInterstitialAd instance;
	/**
	 * These counters are static, so they are shared by every instance and last for the whole
	 * process.
	 */
	private static int showCallCount = 0; // 请求插屏的次数
	private static int showTimes = 0; // 真实插屏显示的次数
	/**
	 * Starts at 0, so the first time check measures from device boot and normally passes.
	 */
	private static long lastShowTime = 0; // 上次插屏显示的时间，单位：ms

	public static TabInterstitialAd getInstance() {
		if (instance == null) {
			// Double-checked creation under the class lock, so concurrent first calls build one
			// instance.
			synchronized (TabInterstitialAd.class) {
				if (instance == null) {
					instance = new TabInterstitialAd();
				}
			}
		}
		return instance;
	}

	public static boolean isShowTabInterstitialAd() {
		return ServerConfig.getInt("tab_interstitial_ad_enable", 0) == 1
				&& !AdStrategy.shouldHideAd(AdNameIds.TAB_INTERSTITIAL_AD) && !AdFree.isFreeAd("native_free_ad");
	}

	@Override
	public int getAdNameId() {
		return AdNameIds.TAB_INTERSTITIAL_AD;
	}

	@Override
	protected void loadNextInterstitialAd(Activity activity) {
		// Prefers the MainActivity instance for the reload and falls back to the activity that was
		// passed in.
		if (MainActivity.getInstance() != null) {
			loadInterstitialAd(MainActivity.getInstance(), null);
		} else {
			loadInterstitialAd(activity, null);
		}
	}

	@Override
	protected int getAdRequestCount() {
		return ServerConfig.getInt("tab_interstitial_ad_request_count", 1);
	}

	@Override
	protected List<InterstitialAdPosData> getInterstitialAdPosList() {
		return AdManager.getInstance().getTabInterstitialAdPosList();
	}

	@Override
	public boolean isShowAd() {
		return isShowTabInterstitialAd();
	}

	/**
	 * 切换次数大于配置次数、距上次显示大于配置时间，且显示次数未达到上限时显示插屏
	 */
	public static void showAd(Activity activity) {
		// Counts every call, including calls that end up showing nothing.
		showCallCount++;
		int countInterval = ServerConfig.getInt("tab_interstitial_ad_count_interval", 10);
		int timeInterval = ServerConfig.getInt("tab_interstitial_ad_time_interval", 30); // 单位：秒
		// Worked example with the defaults 10 and 30: the 11th call after a display passes the
		// count check if 31 s have passed. 30.9 s divides down to 30, which is not greater than
		// 30, so it fails.
		if (showCallCount > countInterval && (SystemClock.elapsedRealtime() - lastShowTime)/1000 > timeInterval) {
			if (showTimes < ServerConfig.getInt("tab_interstitial_ad_show_times", 100)) {
				// The result is ignored; when nothing shows, the counters keep their values and
				// the next switch tries again.
				getInstance().realShowAd(activity, null);
			}
		}
	}

	@Override
	protected void adShow() {
		super.adShow();
		showTimes++;
		// Resets the count, so the next ad needs countInterval + 1 further switches.
		showCallCount = 0;
		lastShowTime = SystemClock.elapsedRealtime();
	}

	@Override
	protected void adDismiss() {
		super.adDismiss();
	}
}
