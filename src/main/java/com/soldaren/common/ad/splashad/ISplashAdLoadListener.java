/*
 * Splash ad load result, with whether it came from cache.
 */
package com.soldaren.common.ad.splashad;

public interface ISplashAdLoadListener {
	/**
	 * 加载成功
	 */
	void onAdLoaded(boolean isCache);

	/**
	 * 加载失败
	 */
	void onAdFailed(String reason);
}
