/*
 * Base for interstitial ads: a subclass for each ad source shows the ad on an activity and reports
 * its events to a listener.
 */
package com.soldaren.common.ad.interstitial;

import android.app.Activity;

import com.soldaren.common.ad.AdData;
import com.soldaren.common.ad.EAdSource;

public abstract class InterstitialAdData extends AdData {

	public InterstitialAdData(EAdSource mAdSource, String adId) {
		super(mAdSource, adId);
	}

	public abstract void showInterstitialAd(Activity activity,
											InterstitialAdInteractionListener listener);
}
