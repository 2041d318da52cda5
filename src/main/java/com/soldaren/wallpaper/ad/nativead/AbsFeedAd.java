/*
 * Base for full-line feed ads. convert asks the subclass for the ad at a position, always passes
 * it to showNativeAd for rendering, and returns whether an ad existed.
 */
package com.soldaren.wallpaper.ad.nativead;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.soldaren.common.ad.EAdStyle;
import com.soldaren.common.ad.nativead.NativeAdData;
import com.soldaren.wallpaper.ad.AbsListAd;

public abstract class AbsFeedAd extends AbsListAd {

	@Override
	public boolean convert(Activity activity, @NonNull ViewGroup parent, final int pos) {
		NativeAdData adData = getNativeAdData(pos);

		// Called even when adData is null, so the subclass must render the no-ad case.
		showNativeAd(activity, parent, pos, adData);

		return adData != null;
	}

	protected abstract void showNativeAd(Activity activity, ViewGroup parent, int pos, NativeAdData adData);

	@Override
	public EAdStyle getAdStyle() {
		return EAdStyle.FULLLINE;
	}

	protected abstract NativeAdData getNativeAdData(int pos);
}
