/*
 * Stream ad settings with fixed placement: start position 3, interval 5, no config lookup.
 */
package com.soldaren.wallpaper.ad.nativead;

public class PostListNativeAd extends ImageListNativeAd {

	public PostListNativeAd(String pageName){
		super(pageName);
	}

	@Override
	public int getAdStartPos() {
		return 3;
	}

	@Override
	public int getAdInterval() {
		return 5;
	}
}
