package com.soldaren.common.ad.interstitial;

//插屏广告
public interface InterstitialAdLoadListener {
	/**
	 * 加载成功
	 */
	void onAdLoaded();

	/**
	 * 加载失败
	 */
	void onAdFailed(String reason);
}
