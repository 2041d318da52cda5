/*
 * Ad inside the video list. It reuses ImageListNativeAd's configuration but builds its ad utility
 * from the video-stream slot and reports its own name id.
 */
package com.soldaren.wallpaper.ad.nativead;

import com.soldaren.common.ad.EAdSource;
import com.soldaren.common.ad.adutil.IADUtils;
import com.soldaren.wallpaper.ad.AdNameIds;
import com.soldaren.wallpaper.ad.AdUtilFactory;

/**
 * 视频列表中的广告，配置同ImageListNativeAd，使用视频流的广告位
 */
public class VideoListNativeAd extends ImageListNativeAd {

    public VideoListNativeAd(String page) {
        super(page);
    }

    @Override
    public IADUtils getADUtil(EAdSource adSource) {
        // Passes the inherited ad style along with the buffer length, request count and autoplay
        // flag for this source.
        return AdUtilFactory.getVideoNativeAdUtil(adSource, getAdStyle(), getBufferLen(adSource),
                getRequestAdCount(adSource), isAutoPlayVideoAd());
    }

    @Override
    public int getAdNameId() {
        // Identifies this slot in ad logs and ad strategy.
        return AdNameIds.VIDEO_LIST_AD;
    }
}
