/*
 * Pairs a boolean check of whether clicking is allowed with an unlock-success callback.
 */
package com.soldaren.wallpaper.ui.detail.listener;

/**
 * 壁纸详情的原图监听
 */
public interface IWpDetailOriginListener {

    boolean isCanClick();

    void onUnLockSuccess();

}
