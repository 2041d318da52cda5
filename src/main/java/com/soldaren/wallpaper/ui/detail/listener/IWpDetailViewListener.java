/*
 * Getters for a detail page's state: current page mode, whether the data is image or video, the
 * wallpaper-setting controller, resource and user ids, and two display flags.
 */
package com.soldaren.wallpaper.ui.detail.listener;

import com.soldaren.wallpaper.ui.detail.WpDetailController;
import com.soldaren.wallpaper.video.wallpaper.SetWallpaperController;

/**
 * 描述：获取壁纸详情页信息接口
 */
public interface IWpDetailViewListener {

    WpDetailController.PageMode getCurPageMode();

    boolean isImageData();

    boolean isVideoData();

    SetWallpaperController getSetWallpaperController();

    int getResId();

    boolean isOriginal();

    boolean isShowOtherView();

    int getUserId();

}
