/*
 * Base for reward ads: a subclass for each source plays the ad on an activity, reports to a
 * listener, and can detach that listener.
 */
package com.soldaren.common.ad.rewardad;

import android.app.Activity;

import com.soldaren.common.ad.AdData;
import com.soldaren.common.ad.EAdSource;

public abstract class RewardAdData extends AdData {

	public RewardAdData(EAdSource mAdSource, String adId) {
		super(mAdSource, adId);
	}

	public abstract void showRewardAd(Activity activity, IRewardAdInteractionListener adInteractionListener);

	public  abstract void removeListener();
}
