/*
 * Keeps one process-wide ZVideoView and forwards page lifecycle events to it. Registering a
 * different player releases the old one. onPause records whether it did the pausing, so onResume
 * restarts only a video that onPause paused. A video the user paused stays paused. onBackPressed
 * lets a full-screen controller use up the back key.
 */
package com.soldaren.videoplayer.manage;

import com.soldaren.videoplayer.ZVideoView;
import com.soldaren.videoplayer.controller.StandardVideoController;

/**
 * 当前播放器：同一时间只有一个在播放；随页面暂停、恢复，页面关闭时释放
 */
public class VideoPlayerManger {
    /**
     * Eagerly created singleton; every caller shares this player slot and flag.
     */
    private static final VideoPlayerManger INSTANCE = new VideoPlayerManger();

    private ZVideoView videoPlayer;
    /**
     * 是否由 onPause 暂停（用户自己暂停的在 onResume 时不恢复）
     */
    private boolean pausedOnPause;

    private VideoPlayerManger() {
    }

    public static VideoPlayerManger getInstance() {
        return INSTANCE;
    }

    /**
     * 换成另一个播放器时释放之前的
     */
    public void setVideoPlayer(ZVideoView player) {
        // Registering the same player again does not release it; it only clears the flag.
        if (videoPlayer != null && videoPlayer != player) {
            videoPlayer.release();
        }
        videoPlayer = player;
        // A new player starts with no pending resume.
        pausedOnPause = false;
    }

    public void releaseVideoPlayer() {
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        pausedOnPause = false;
    }

    public void onPause() {
        // Pauses only a playing video, so the flag is set only when this call made the pause.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.pause();
            pausedOnPause = true;
        }
    }

    public void onResume() {
        if (videoPlayer != null && pausedOnPause) {
            videoPlayer.restart();
        }
        // Cleared on every resume, so one onPause leads to at most one restart.
        pausedOnPause = false;
    }

    /**
     * 全屏时返回键先退出全屏，返回 true 表示已处理
     */
    public boolean onBackPressed() {
        // With no player or no controller there is nothing to exit, and back is not consumed.
        StandardVideoController controller = videoPlayer == null ? null : videoPlayer.getController();
        if (controller != null && controller.isFullScreen()) {
            controller.setFullScreen(false);
            return true;
        }
        return false;
    }
}
