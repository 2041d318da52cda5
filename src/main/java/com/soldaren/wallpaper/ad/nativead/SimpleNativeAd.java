/*
 * A native ad shown at a single spot; it adds nothing to BaseNativeAd.
 */
package com.soldaren.wallpaper.ad.nativead;

/**
 * 单个位置展示的信息流广告（如视频加载页），按广告位列表顺序取广告，逻辑见BaseNativeAd
 */
public abstract class SimpleNativeAd extends BaseNativeAd {

    public SimpleNativeAd(String page) {
        super(page);
    }
}
