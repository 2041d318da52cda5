/*
 * Parses a pipe-separated config string into a reward-ad slot, and builds slots through two
 * constructors that either leave the base fields to setters or pass all three to the parent.
 * newInstance returns null for empty input, for fewer than three parts, or for a source other than
 * "tt" or "tx".
 */
package com.soldaren.wallpaper.ad.rewardad;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.soldaren.common.ad.EAdSource;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.wallpaper.ad.AdPosData;

public class RewardAdPosData extends AdPosData {

    /**
     * @param paramString adSource|adOrder|adPosId
     */
    @Keep
    public static RewardAdPosData newInstance(String paramString) {
        if (TextUtils.isEmpty(paramString)) {
            return null;
        }
        // The pipe is escaped because split takes a regex. Example: "tx|2|abc" gives TENCENT,
        // order 2 and id "abc"; in "tt|x|abc" the order text is passed to convertToInt with 0 as
        // its second argument.
        String params[] = paramString.split("\\|");
        if (params.length < 3) {
            return null;
        }
        String adSource = params[0];
        RewardAdPosData adPosData = new RewardAdPosData();
        if ("tt".equalsIgnoreCase(adSource)) {
            adPosData.setAdSource(EAdSource.TOUTIAO);
        } else if ("tx".equalsIgnoreCase(adSource)) {
            adPosData.setAdSource(EAdSource.TENCENT);
        } else {
            return null;
        }
        adPosData.setAdPosId(params[2]);
        adPosData.setAdOrder(ConvertUtils.convertToInt(params[1], 0));
        return adPosData;
    }

    public RewardAdPosData() {

    }

    public RewardAdPosData(int adOrder, String adPosId, EAdSource adSource) {
        super(adOrder, adPosId, adSource);
    }
}
