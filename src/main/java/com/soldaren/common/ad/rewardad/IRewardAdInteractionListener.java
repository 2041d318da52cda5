/*
 * Callbacks for a shown reward ad, including reward verification and video errors.
 */
package com.soldaren.common.ad.rewardad;

public interface IRewardAdInteractionListener {

	void onAdShow();

	void onRewardVerify();

	void onAdClick();

	void onVideoComplete();

	void onVideoError();

	void onAdClose();
}
