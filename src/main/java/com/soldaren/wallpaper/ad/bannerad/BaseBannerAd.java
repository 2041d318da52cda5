/*
 * Abstract base for banner slots: it stores the page name given at construction and leaves
 * preloading, showing and choosing the ad util to each subclass.
 */
package com.soldaren.wallpaper.ad.bannerad;

import android.app.Activity;
import android.view.ViewGroup;

import com.soldaren.common.ad.AdSize;
import com.soldaren.common.ad.adutil.IADUtils;
import com.soldaren.common.ad.bannerad.IBannerAdListener;
import com.soldaren.wallpaper.ad.AbsAd;

/**
 * banner广告的父类
 */

public abstract class BaseBannerAd extends AbsAd {
    protected String mPage = "";

    public BaseBannerAd(String page){
        mPage = page;
    }

    public abstract void preloadBannerAd();
    public abstract void showBannerAd(Activity context, final ViewGroup bannerContainer, final IBannerAdListener listener);

    protected abstract IADUtils getBannerAdUtils();

    @Override
    public AdSize getAdSize() {
        // Banners report no fixed size, so callers of getAdSize must handle null.
        return null;
    }
}
