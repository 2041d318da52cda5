package com.soldaren.common.ad.bannerad;

/**
 * Callbacks for the life of one banner ad.
 */
public interface IBannerAdListener {
	/**
	 * 横幅广告失败
	 * @param reason 失败原因
	 */
	void onAdFailed(String reason);

	/**
	 * 横幅广告已经展示
	 */
	void onAdPresent();

	/**
	 * 横幅广告已经关闭
	 */
	void onAdDismissed();

	/**
	 * 横幅广告被点击
	 */
	void onAdClick();
}
