/*
 * Keeps one draw ad per list position and reuses it until it has been shown a configured number of
 * times, then fetches a fresh one from the ad util the subclass supplies. Rendering goes through
 * NativeAdView with an empty page name, and onDestroy drops the cache.
 */
package com.soldaren.wallpaper.ad.drawad;

import android.app.Activity;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.soldaren.common.ad.AdSize;
import com.soldaren.common.ad.adutil.IADUtils;
import com.soldaren.common.ad.drawad.DrawAdData;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.wallpaper.ad.nativead.NativeAdView;

public abstract class BaseDrawAd extends AbsDrawAd {
    private static final String TAG = "BaseDrawAd";
    /**
     * Keyed by list position; an entry is written only when an ad was obtained.
     */
    protected SparseArray<DrawAdData> mAdCacheMap = new SparseArray<>();

    protected abstract int getAdValidTimes();

    @Override
    public void onResume() {
    }
    protected abstract IADUtils getADUtil();

    @Override
    public AdSize getAdSize() {
        return new AdSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
    }

    @Override
    protected DrawAdData getDrawAdData(int position) {
        IADUtils adUtil = getADUtil();
        if (null == adUtil) {
            return null;
        }

        adUtil.initDrawAd();

        DrawAdData drawAdData = null;
        int validTimes = getAdValidTimes();
        if (mAdCacheMap.indexOfKey(position) >= 0) {
            drawAdData = mAdCacheMap.get(position);
            // A cached ad is dropped only when validTimes is positive and its show count has
            // reached it; 0 or less means the ad is reused indefinitely. With validTimes 2, the
            // first call fetches and sets showTimes to 1, and the second reuses the ad and sets it
            // to 2. The third sees 2 >= 2 and fetches again.
            if (drawAdData == null || (validTimes > 0 && drawAdData.getShowTimes() >= validTimes)) {
                drawAdData = null;
            } else {
                DDLog.d(TAG, "get cache adData pos = " + position);
            }
        }

        if (drawAdData == null) {
            drawAdData = adUtil.getDrawAd();
            DDLog.d(TAG, "get new adData pos = " + position);
        }

        // If the fresh fetch returns null, the old cache entry stays in place and null is
        // returned.
        if (drawAdData != null) {
            mAdCacheMap.put(position, drawAdData);
            drawAdData.setShowTimes(drawAdData.getShowTimes() + 1);
        }

        return drawAdData;
    }

    @Override
    public void onDestroy() {
        if (null  != mAdCacheMap) {
            mAdCacheMap.clear();
            mAdCacheMap = null;
        }
    }

    @Override
    protected void showDrawAd(Activity context, ViewGroup parent, DrawAdData drawAdData) {
        NativeAdView.bindDrawAdView(context, parent, drawAdData, "");
    }
}
