package com.soldaren.wallpaper.video.service;

import android.view.SurfaceHolder;

/**
 * 动态壁纸engine接口
 */

public interface ILiveWallpaperEngine {
    /**
     * 一系列修改设置会用到
     */
    void changeLiveWallpaper(SurfaceHolder surfaceHolder);

    /**
     * 修改视频显示模式
     */
    void changeVideoRatio();

    /**
     * 修改声音状态
     */
    void changeVoiceState();

    /**
     * 初始化
     */
    void onCreate(SurfaceHolder holder, LiveWallpaperService.LiveEngine liveEngine);


    /**
     * 销毁回收资源
     */
    void onDestroy();

    /**
     * Surface创建时会被调用
     */
    void onSurfaceCreated(SurfaceHolder holder);

    /**
     * Surface销毁时会被调用
     */
    void onSurfaceDestroyed(SurfaceHolder holder);

    /**
     * 展示可见和不可见时会被调用
     */
    void onVisibilityChanged(boolean visible);

}
