/*
 * Callbacks that a shown interstitial ad reports: show, click and dismissal.
 */
package com.soldaren.common.ad.interstitial;

public interface InterstitialAdInteractionListener {
	/**
	 * 广告展示事件
	 */
	void onAdShow();

	/**
	 * 广告点击事件
	 */
	void onAdClick();

	/**
	 * 广告关闭事件
	 */
	void onAdDismiss();
}
