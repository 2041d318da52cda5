/*
 * Ad position entry parsed from a config string; it adds the load ratio that is passed to the
 * interstitial util.
 */
package com.soldaren.wallpaper.ad.interstitial;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.soldaren.common.ad.EAdSource;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.wallpaper.ad.AdPosData;

public class InterstitialAdPosData extends AdPosData {
    private float ratio = 1.0f;

    /**
     * Expects src|order|posId|ratio and accepts only the tt source, case-insensitively; any other
     * source, or fewer than four parts, gives null. Example: tt|2|abc|0.5 gives order 2, position
     * id abc and ratio 0.5. Unparsable numbers fall back to 0 and 1.0.
     */
    @Keep
    public static InterstitialAdPosData newInstance(String config) {
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        String[] parts = config.split("\\|");
        if (parts.length < 4) {
            return null;
        }

        String src = parts[0];
        InterstitialAdPosData posData = new InterstitialAdPosData();
        if ("tt".equalsIgnoreCase(src)) {
            posData.setAdSource(EAdSource.TOUTIAO);
            posData.setAdPosId(parts[2]);
            posData.setAdOrder(ConvertUtils.convertToInt(parts[1], 0));
            posData.setRatio(ConvertUtils.convertToFloat(parts[3], 1.0f));
            return posData;
        }

        return null;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
