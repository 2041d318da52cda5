/*
 * Listener base that carries the ad position id; BaseRewardAd.showAd sets it before the ad plays,
 * so implementers can read which position played.
 */
package com.soldaren.wallpaper.ad.rewardad;

import com.melnodex.componentbase.template.config.OnRewardVerifyListener;

public abstract class CoinRewardAdListener implements OnRewardVerifyListener {

    private String adPosId;

    public String getAdPosId() {
        return adPosId;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }
}
