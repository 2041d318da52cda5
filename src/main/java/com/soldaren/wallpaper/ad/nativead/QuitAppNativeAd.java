/*
 * Ad shown in the quit-app dialog. It keeps everything it inherits from ImageListNativeAd except
 * two things: it builds its ad utility from the quit-page slot, and it reports its own name id.
 */
package com.soldaren.wallpaper.ad.nativead;

import com.soldaren.common.ad.EAdSource;
import com.soldaren.common.ad.adutil.IADUtils;
import com.soldaren.wallpaper.ad.AdNameIds;
import com.soldaren.wallpaper.ad.AdUtilFactory;

/**
 * 退出App弹窗中的广告，配置同ImageListNativeAd，使用退出页的广告位
 */
public class QuitAppNativeAd extends ImageListNativeAd {

    public QuitAppNativeAd(String page) {
        super(page);
    }

    @Override
    public IADUtils getADUtil(EAdSource adSource) {
        // Unlike the video-list version, it passes no ad style, only the buffer length, request
        // count and autoplay flag for the source.
        return AdUtilFactory.getQuitNativeAdUtil(adSource, getBufferLen(adSource),
                getRequestAdCount(adSource), isAutoPlayVideoAd());
    }

    @Override
    public int getAdNameId() {
        // Identifies this slot in ad logs and ad strategy.
        return AdNameIds.QUIT_APP_AD;
    }
}
