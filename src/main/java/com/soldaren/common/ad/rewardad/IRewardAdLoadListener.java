/*
 * Load result of a reward ad: success, or failure with a message.
 */
package com.soldaren.common.ad.rewardad;

public interface IRewardAdLoadListener {
	void onAdLoaded();

	void onAdFailed(String errorMsg);
}
