/*
 * Splash ad events: presentation with its source and cache flag, click, countdown ticks and
 * dismissal.
 */
package com.soldaren.common.ad.splashad;

import com.soldaren.common.ad.EAdSource;

public interface ISplashAdInteractionListener {
	/**
	 * 展示回调
	 */
	void onAdPresent(EAdSource source, boolean isCache);

	/**
	 * 点击回调
	 */
	void onAdClick();

	/**
	 * 倒计时回调
	 */
	void onADTick(long leftTime);

	/**
	 * 消失回调
	 */
	void onAdDismissed();
}
