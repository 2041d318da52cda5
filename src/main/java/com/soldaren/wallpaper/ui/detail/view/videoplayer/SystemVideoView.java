/*
 * Plays one source at a time with Android's MediaPlayer, rendering into a TextureView held in a
 * container view. Preparation needs both a source from loadVideo() and a Surface from
 * onSurfaceTextureAvailable(), and whichever arrives second triggers prepareSource(). Once
 * prepared, start() plays only if the player is not paused and the listener's canPlay() agrees,
 * and playback loops. A play or open error on a local path retries the data's network url once,
 * then reports the error.
 */
package com.soldaren.wallpaper.ui.detail.view.videoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.soldaren.common.log.DDLog;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.model.VideoData;

/**
 * 用系统 MediaPlayer 播放，画面输出到 TextureView。与 AliVideoView 相同：画面可用时准备，
 * 准备完成后未暂停且监听允许时开始循环播放；本地文件播放失败时改播网络地址。
 */
public class SystemVideoView implements TextureView.SurfaceTextureListener, IVideoPlayer {
    private static final String TAG = "SystemVideoView";

    /**
     * getVideoView() returns this container, not the TextureView, so loadVideo() can swap the
     * texture view in and out.
     */
    private final FrameLayout container;
    private final TextureView textureView;
    private MediaPlayer player;
    private OnVideoPlayListener playListener;
    private Surface surface;

    private String videoUrl = "";
    private VideoData videoData;
    /**
     * prepared: the current MediaPlayer has finished preparing; playing: start() was issued;
     * paused: set by onPause() and blocks start() until onResume().
     */
    private boolean prepared;
    private boolean playing;
    private boolean paused;

    public SystemVideoView(Context context) {
        container = new FrameLayout(context);
        textureView = new TextureView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        textureView.setLayoutParams(params);
        textureView.setSurfaceTextureListener(this);
    }

    @Override
    public View getVideoView() {
        return container;
    }

    @Override
    public void loadVideo(String path, VideoData data) {
        videoUrl = path;
        videoData = data;
        // A new source invalidates any earlier preparation; prepareSource() will release the old
        // player.
        prepared = false;
        playing = false;
        container.removeAllViews();
        container.addView(textureView);
        // 画面已可用时（复用同一个 TextureView）直接准备
        if (surface != null) {
            prepareSource();
        }
    }

    @Override
    public void onPause() {
        paused = true;
        // Pausing is only possible on a prepared, playing player; otherwise only the paused flag
        // is set, which stops the coming onPrepared() from starting playback.
        if (player != null && prepared && playing) {
            player.pause();
            playing = false;
        }
    }

    @Override
    public void onResume() {
        paused = false;
        start();
    }

    @Override
    public void release() {
        releasePlayer();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public void setOnVideoPlayListener(OnVideoPlayListener listener) {
        playListener = listener;
    }

    @Override
    public void start() {
        // Guards against starting before preparation, starting twice, or starting while the host
        // is paused.
        if (player == null || !prepared || playing || paused) {
            return;
        }
        if (playListener != null && !playListener.canPlay()) {
            return;
        }
        player.start();
        playing = true;
        if (playListener != null) {
            playListener.onVideoPlay();
        }
    }

    @Override
    public void stop() {
        // Releases the player entirely, so playing again needs loadVideo() or a new surface to
        // build a fresh MediaPlayer.
        releasePlayer();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        prepareSource();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        releasePlayer();
        if (surface != null) {
            surface.release();
        }
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself after this player
        // and Surface are dropped.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    private void prepareSource() {
        // Any previous player is released first, so at most one MediaPlayer exists at a time.
        releasePlayer();
        if (videoUrl == null || videoUrl.length() == 0) {
            return;
        }
        player = new MediaPlayer();
        player.setLooping(true);
        player.setSurface(surface);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (playListener != null) {
                playListener.onPrepared();
            }
            start();
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (playListener != null) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    playListener.onLoadingBegin();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    playListener.onLoadingEnd();
                }
            }
            // Returning false leaves info events unhandled here; only buffering start and end are
            // forwarded.
            return false;
        });
        MediaPlayer.OnErrorListener errorListener = (mp, what, extra) -> {
            DDLog.d(TAG, "onError what=" + what + " extra=" + extra);
            // 本地文件播放失败时改播网络地址，只换一次
            if (videoData != null && videoData.url != null && !videoData.url.equalsIgnoreCase(videoUrl)) {
                videoUrl = videoData.url;
                prepareSource();
            } else {
                releasePlayer();
                ToastUtils.showShort("出现错误，该视频无法播放");
                if (playListener != null) {
                    playListener.onError("what=" + what + "|extra=" + extra);
                }
            }
            // Returning true marks the error handled, so MediaPlayer does not go on to call a
            // completion listener.
            return true;
        };
        player.setOnErrorListener(errorListener);
        try {
            player.setDataSource(videoUrl);
            player.prepareAsync();
        } catch (Exception e) {
            DDLog.e(TAG, "prepare failed: " + e.getMessage());
            // 本地文件无法打开时同播放出错：改播网络地址，只换一次
            errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    private void releasePlayer() {
        // The flags are cleared even when no player exists, so start() stays blocked until the
        // next onPrepared().
        prepared = false;
        playing = false;
        if (player != null) {
            try {
                player.reset();
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player = null;
        }
    }
}
