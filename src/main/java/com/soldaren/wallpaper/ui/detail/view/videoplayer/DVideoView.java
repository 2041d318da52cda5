/*
 * Shows one video page as a cover image with the shared player's view stacked on top. The cover is
 * added in the constructor, so the player view, added later, draws over it. preloadVideo() only
 * binds the cover. loadVideo() moves the shared player view from whichever page holds it into this
 * one and starts the source. The CoverListener wrapper hides the cover when frames start and shows
 * it again on error. setVideoPlayer() must be called before loadVideo() or
 * setOnVideoPlayListener(), which do nothing while the player is null.
 */
package com.soldaren.wallpaper.ui.detail.view.videoplayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soldaren.common.imageloader.GlideImageLoader;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.StringUtils;
import com.soldaren.wallpaper.model.VideoData;

/**
 * 视频详情页：封面图在下，共用播放器的画面在上。预加载只显示封面，选中页面时才挂上播放器播放；
 * 本地文件存在时播放本地文件，否则播放网络地址。
 */
public class DVideoView extends FrameLayout implements IVideoPlayer {
    private final ImageView coverView;
    /**
     * Player view shared by every page; this page only borrows its view while it is the one
     * playing.
     */
    private IVideoPlayer videoPlayer;
    /**
     * Last data bound to the cover; loadVideo() compares against it by reference to decide whether
     * the cover must be rebound.
     */
    private VideoData videoData;

    public DVideoView(@NonNull Context context) {
        this(context, null);
    }

    public DVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoPlayer(IVideoPlayer player) {
        videoPlayer = player;
    }

    /**
     * 只显示封面
     */
    public void preloadVideo(VideoData data) {
        videoData = data;
        onlyImageView();
        if (data != null) {
            // A local thumbnail file or a thumb URL is used as is; anything else falls back to
            // preview_url.
            String thumb = FileUtils.fileExists(data.thumb_url) || StringUtils.isUrl(data.thumb_url) ? data.thumb_url : data.preview_url;
            GlideImageLoader.bindImage(getContext(), thumb, coverView);
        }
    }

    /**
     * 挂上播放器并播放
     */
    public void loadVideo(VideoData data) {
        if (data == null || videoPlayer == null) {
            return;
        }
        // When loadVideo() is called without a preceding preloadVideo() for the same object, the
        // cover is bound first so it shows until playback starts.
        if (data != videoData) {
            preloadVideo(data);
        }
        // A downloaded copy is preferred over the network address.
        String path = FileUtils.fileExists(data.path) ? data.path : data.url;
        loadVideo(path, data);
    }

    /**
     * 移除播放器的画面，只留下封面
     */
    public void onlyImageView() {
        // The player view is removed only if this page is its parent, so a page being recycled
        // does not pull the view out of the page that is playing.
        if (videoPlayer != null && videoPlayer.getVideoView() != null && videoPlayer.getVideoView().getParent() == this) {
            removeView(videoPlayer.getVideoView());
        }
        coverView.setVisibility(VISIBLE);
    }

    public void play() {
        start();
    }

    @Override
    public View getVideoView() {
        return videoPlayer == null ? null : videoPlayer.getVideoView();
    }

    @Override
    public void loadVideo(String path, VideoData data) {
        // Callers must have set videoPlayer; the public loadVideo(VideoData) checks this before
        // calling here.
        View playerView = videoPlayer.getVideoView();
        if (playerView != null && playerView.getParent() != this) {
            // A view can have only one parent, so the shared view is detached from the previous
            // page before being added here.
            if (playerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) playerView.getParent()).removeView(playerView);
            }
            addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        videoPlayer.loadVideo(path, data);
    }

    @Override
    public void onPause() {
        if (videoPlayer != null) {
            videoPlayer.onPause();
        }
    }

    @Override
    public void onResume() {
        if (videoPlayer != null) {
            videoPlayer.onResume();
        }
    }

    @Override
    public void release() {
        // Detaches the view and drops the reference; the shared player itself is not released by
        // this call.
        onlyImageView();
        videoPlayer = null;
    }

    @Override
    public void setOnVideoPlayListener(OnVideoPlayListener listener) {
        if (videoPlayer != null) {
            // The page's listener is wrapped so cover visibility follows playback; with no player
            // set, the listener is not installed at all.
            videoPlayer.setOnVideoPlayListener(new CoverListener(listener));
        }
    }

    @Override
    public void start() {
        if (videoPlayer != null) {
            videoPlayer.start();
        }
    }

    /**
     * 停止播放，回到只显示封面
     */
    @Override
    public void stop() {
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
        onlyImageView();
    }

    /**
     * 画面开始播放时隐藏封面，其余回调原样转给页面的监听
     */
    private class CoverListener implements OnVideoPlayListener {
        private final OnVideoPlayListener listener;

        CoverListener(OnVideoPlayListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean canPlay() {
            // With no page listener, playback is always allowed.
            return listener == null || listener.canPlay();
        }

        @Override
        public void onPrepared() {
            if (listener != null) {
                listener.onPrepared();
            }
        }

        @Override
        public void onVideoPlay() {
            // INVISIBLE rather than GONE keeps the cover's layout slot while the video frames
            // cover it.
            coverView.setVisibility(INVISIBLE);
            if (listener != null) {
                listener.onVideoPlay();
            }
        }

        @Override
        public void onLoadingBegin() {
            if (listener != null) {
                listener.onLoadingBegin();
            }
        }

        @Override
        public void onLoadingEnd() {
            if (listener != null) {
                listener.onLoadingEnd();
            }
        }

        @Override
        public void onError(String error) {
            // The cover comes back so a failed video still shows its image.
            coverView.setVisibility(VISIBLE);
            if (listener != null) {
                listener.onError(error);
            }
        }
    }
}
