/*
 * Configures the post-detail native ad slot: fixed Toutiao-only traffic, zero placement values,
 * and a switch read from "post_detail_ad_enable". bindView renders through
 * NativeAdView.bindPostDetailAdView. Once the user closes an ad, a static flag stops every later
 * bind for as long as the process lives.
 */
package com.soldaren.wallpaper.ad.nativead;

import android.app.Activity;
import android.view.ViewGroup;

import com.soldaren.common.ad.AdSize;
import com.soldaren.common.ad.EAdSource;
import com.soldaren.common.ad.adutil.IADUtils;
import com.soldaren.common.ad.nativead.NativeAdData;
import com.soldaren.wallpaper.ad.AdFree;
import com.soldaren.wallpaper.ad.AdNameIds;
import com.soldaren.wallpaper.ad.AdStrategy;
import com.soldaren.wallpaper.ad.AdUtilFactory;

/**
 * 广告位名称：用于帖子详情页的广告
 */
public class PostDetailNativeAd extends AbsNativeAd {
    private static final String TAG4 = "PostDetailNativeAd";

    /**
     * Static, so one close suppresses this slot across all instances and pages until the process
     * restarts; nothing shown resets it.
     */
    private static boolean isClosed = false;

    public PostDetailNativeAd(String pageName) {
        super(pageName);
    }

    @Override
    public IADUtils getADUtil(EAdSource adSource) {
        return AdUtilFactory.getPostDetailNativeAdUtil(adSource, getBufferLen(adSource),
                getRequestAdCount(adSource), isAutoPlayVideoAd());
    }

    @Override
    public int getAdInterval() {
        // Start position and interval both return 0 with no config lookup.
        return 0;
    }

    @Override
    public int getAdStartPos() {
        return 0;
    }

    @Override
    public int getRequestAdCount(EAdSource adSource) {
        if (adSource == EAdSource.TOUTIAO) {
            return getServiceConfigInt("post_detail_ad_tt_request_count", 1);
        }
        return 1;
    }

    @Override
    public int getBufferLen(EAdSource adSource) {
        if (adSource == EAdSource.TOUTIAO) {
            return getServiceConfigInt("post_detail_ad_tt_buffer_len", 6);
        }
        return 6;
    }

    @Override
    public int getAdSourcePercent(EAdSource adSource) {
        // Toutiao gets 100 and every other source 0, with no config lookup.
        if (adSource == EAdSource.TOUTIAO) {
            return 100;
        }
        return 0;
    }

    @Override
    protected String getAdSourceStr() {
        return null;
    }

    @Override
    public String getVideoAdPlayVideo() {
        return null;
    }

    @Override
    protected int getAdValidTimes() {
        return 0;
    }

    @Override
    public boolean isShowAd() {
        return getServiceConfigInt("post_detail_ad_enable", 0) == 1 &&
                !AdStrategy.shouldHideAd(getAdNameId()) && !AdFree.isFreeAd("native_free_ad");
    }

    @Override
    public int getAdNameId() {
        return AdNameIds.POST_DETAIL_AD;
    }

    @Override
    public AdSize getAdSize() {
        // A null size makes bindAdView skip sizing the media view, so the layout's own dimensions
        // apply.
        return null;
    }

    @Override
    public boolean isShowLeftEndPadding() {
        return false;
    }

    @Override
    protected void bindView(Activity activity, ViewGroup adContainerView, int order, NativeAdData adData) {
        // Returning early leaves whatever the container holds, which after a close is empty
        // because the close path removed all its views.
        if(isClosed) {
            return;
        }

        NativeAdView.bindPostDetailAdView(activity, adContainerView, adData, getAdSize(), mPage, new OnAdCloseListener() {
            @Override
            public void onClose(int id) {
                isClosed = true;
            }
        });
    }
}
