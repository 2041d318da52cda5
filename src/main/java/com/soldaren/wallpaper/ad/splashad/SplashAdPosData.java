/*
 * Builds a splash ad position from one "source|order|type|posId" config entry; a type of 2 marks a
 * native position.
 */
package com.soldaren.wallpaper.ad.splashad;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.soldaren.common.ad.EAdSource;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.wallpaper.ad.AdPosData;

public class SplashAdPosData extends AdPosData {
	private int adType;

	// poslist = tx|order|type|posId
	@Keep
	public static SplashAdPosData newInstance(String posStr) {
		// Returns null for an empty string, fewer than four fields or an unknown source, and
		// ignores fields after the fourth; "tx|1|2|123" gives a native Tencent position with order
		// 1.
		if (TextUtils.isEmpty(posStr)) {
			return null;
		}
		String[] ss = posStr.split("\\|");
		if (ss.length < 4) {
			return null;
		}
		String source = ss[0];
		SplashAdPosData posData = new SplashAdPosData();
		// Source codes are matched ignoring case.
		if ("tt".equalsIgnoreCase(source)) {
			posData.setAdSource(EAdSource.TOUTIAO);
		} else if ("bd".equalsIgnoreCase(source)) {
			posData.setAdSource(EAdSource.BAIDU);
		} else if ("tx".equalsIgnoreCase(source)) {
			posData.setAdSource(EAdSource.TENCENT);
		} else {
			return null;
		}
		posData.setAdPosId(ss[3]);
		int order = ConvertUtils.convertToInt(ss[1], 0);
		posData.setAdOrder(order);
		// A type that is not numeric becomes 1, which is non-native.
		int type = ConvertUtils.convertToInt(ss[2], 1);
		posData.setAdType(type);
		return posData;
	}

	public int getAdType() {
		return adType;
	}

	public boolean isNativeAd() {
		return adType == 2;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}
}
