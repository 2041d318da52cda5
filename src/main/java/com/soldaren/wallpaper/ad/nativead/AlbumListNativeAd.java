/*
 * List ad for the album screen; its behaviour comes entirely from ImageListNativeAd.
 */
package com.soldaren.wallpaper.ad.nativead;

/**
 * 相册列表广告
 * 具体逻辑见：ImageListNativeAd
 */
public class AlbumListNativeAd extends ImageListNativeAd {

    public AlbumListNativeAd(String page) {
        super(page);
    }
}
