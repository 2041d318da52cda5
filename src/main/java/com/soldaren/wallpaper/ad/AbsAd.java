package com.soldaren.wallpaper.ad;

import com.soldaren.common.ad.AdSize;

/**
 * 各类广告位的父类
 */
public abstract class AbsAd {

    /**
     * 广告位名称id（1001~1020），用于广告日志和广告策略，见WpAdLog
     */
    public abstract int getAdNameId();

    /**
     * 当前是否展示该广告位的广告
     */
    public abstract boolean isShowAd();

    /**
     * 广告尺寸，没有时为null
     */
    public abstract AdSize getAdSize();
}
