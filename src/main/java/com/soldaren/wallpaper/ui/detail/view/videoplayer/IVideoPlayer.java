/*
 * Contract for the single player shared by all video detail pages; DVideoView attaches its view to
 * the current page and relays calls to it.
 */
package com.soldaren.wallpaper.ui.detail.view.videoplayer;

import android.view.View;

import com.soldaren.wallpaper.model.VideoData;

/**
 * 详情页的视频播放器：所有视频页共用一个播放器，由 DVideoView 把它的画面挂到当前页上
 */
public interface IVideoPlayer {

    /**
     * 播放器的画面，由 DVideoView 加入自己的布局
     */
    View getVideoView();

    /**
     * 设置播放源，画面可用后开始准备并播放
     */
    void loadVideo(String path, VideoData data);

    void onPause();

    void onResume();

    void release();

    void setOnVideoPlayListener(OnVideoPlayListener listener);

    void start();

    void stop();

    /**
     * 播放状态的监听
     */
    interface OnVideoPlayListener {
        /**
         * 是否允许开始播放（例如页面不可见时不播放）
         */
        boolean canPlay();

        void onPrepared();

        /**
         * DVideoView hides its cover on this call and shows it again on onError.
         */
        void onVideoPlay();

        void onLoadingBegin();

        void onLoadingEnd();

        void onError(String error);
    }
}
