/*
 * Plays a muted, looping video inside a TextureView as call-show content. setUiConfig stores the
 * video path and passes its height-to-width ratio to the texture view. When the texture's surface
 * becomes available, a MediaPlayer is created if needed, bound to that surface and prepared
 * asynchronously, and it starts once prepared. Destroying the surface releases both player and
 * surface, so each new surface gets a fresh player.
 */
package com.soldaren.callshow.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 视频界面 Content View
 */
public class VideoContentView extends BaseCallShowLayout implements TextureView.SurfaceTextureListener {

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private CustomTextureView textureView;
    /**
     * Read only when a surface becomes available, so a later change has no effect until the next
     * surface.
     */
    private String dataSource;

    public VideoContentView(@NonNull Context context) {
        super(context);
    }

    /**
     * Zero volume on both channels keeps the video silent. Playback starts from the prepared
     * callback because prepareAsync returns before the player is ready.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setVolume(0.0f, 0.0f);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                VideoContentView.this.mediaPlayer.start();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                return false;
            }
        });
    }

    /**
     * reset returns the player to idle so setDataSource is allowed even after earlier use. An
     * empty path leaves the player idle and nothing plays, and a setDataSource failure is logged
     * with the player left unprepared.
     */
    private void prepareDataSource() {
        mediaPlayer.reset();
        try {
            if (!TextUtils.isEmpty(dataSource)) {
                mediaPlayer.setDataSource(dataSource);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Surface wraps this texture and is kept in a field so it can be released when the texture
     * goes away.
     */
    private void setMediaSurface(SurfaceTexture surfaceTexture) {
        if (mediaPlayer == null) {
            initMediaPlayer();
        }
        Surface s = new Surface(surfaceTexture);
        surface = s;
        // 将此Surface传递给MediaPlayer, 这样mediaPlayer就有了一个关联的真实图形缓冲区
        mediaPlayer.setSurface(s);
        // 设置资源文件路径，准备进行异步播放
        prepareDataSource();
    }

    @Override
    @NonNull
    protected View onCreateView(@NonNull Context context) {
        textureView = new CustomTextureView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        textureView.setLayoutParams(params);
        textureView.setSurfaceTextureListener(this);
        return textureView;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        setMediaSurface(surfaceTexture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {

        // The player is released here; the next available surface creates and prepares it
        // again.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }

        // Returning true lets the TextureView release the SurfaceTexture itself, since nothing
        // renders into it any more.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * textureView must already exist, which onCreateView provides. The ratio is height over width,
     * so 1920 over 1080 gives about 1.78; it is 0 when the file cannot be read.
     */
    @Override
    public void setUiConfig(String config) {
        dataSource = config;
        float aspect = ViewUtils.getVideoAspectRatio(config);
        textureView.setAspect(aspect);
    }
}
