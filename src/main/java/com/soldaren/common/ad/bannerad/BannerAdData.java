/*
 * Abstract banner ad that adds to AdData a view, load and destroy contract for subclasses, plus a
 * settable IBannerAdListener that this class stores but never calls itself.
 */
package com.soldaren.common.ad.bannerad;

import android.view.View;

import com.soldaren.common.ad.AdData;
import com.soldaren.common.ad.EAdSource;

public abstract class BannerAdData extends AdData {
	private IBannerAdListener adViewListener;

	public BannerAdData(EAdSource adSource, String id) {
		super(adSource, id);
	}

	public abstract View getView();

	public abstract void loadData();

	public abstract void destroy();

	public IBannerAdListener getAdViewListener() {
		return adViewListener;
	}

	public void setAdViewListener(IBannerAdListener adViewListener) {
		this.adViewListener = adViewListener;
	}
}
