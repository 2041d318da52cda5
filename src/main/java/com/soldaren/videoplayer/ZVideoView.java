/*
 * Wraps a centered VideoView and keeps its own play state, which every change reports through
 * setPlayState to the controller and then to the listener. playRequested records whether playback
 * is wanted, so a start or pause before the video is ready takes effect in onPrepared. Looping and
 * mute are stored as fields and applied again on each prepare. setVideoPath begins each video, and
 * release returns the view to idle.
 */
package com.soldaren.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.soldaren.videoplayer.controller.StandardVideoController;
import com.soldaren.videoplayer.listener.OnStateChangeListener;

/**
 * 视频播放 View：系统 VideoView 居中，支持循环、静音、准备好后是否自动播放，并报告播放状态
 */
public class ZVideoView extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    /**
     * PREPARED, PLAYING, PAUSED and COMPLETED count as ready in isPrepared; IDLE, PREPARING and
     * ERROR do not.
     */
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;

    private final VideoView videoView;
    /**
     * The MediaPlayer of the current prepare, or null before one, after a new path, after release,
     * or once a call on it has failed.
     */
    private MediaPlayer player;
    private boolean looping;
    private boolean needMute;
    private boolean playOnPrepared = true;
    /**
     * Whether playback was asked for, by start() or by playOnPrepared.
     */
    private boolean playRequested;
    private int playState = STATE_IDLE;
    private OnStateChangeListener stateChangeListener;
    private StandardVideoController controller;

    public ZVideoView(@NonNull Context context) {
        this(context, null);
    }

    public ZVideoView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        // Added first, so a controller added later is drawn on top of it.
        addView(videoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The VideoView makes a new MediaPlayer each time its surface comes back, so the settings
        // are applied again on every prepare.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player = mp;
                mp.setLooping(looping);
                applyMute();
                setPlayState(STATE_PREPARED);
                // Example: with setPlayOnPrepared(false), setVideoPath leaves playRequested false,
                // so the state stops at PREPARED until start() moves it to PLAYING.
                if (playRequested) {
                    setPlayState(STATE_PLAYING);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Clearing the request means a later prepare will not start on its own.
                playRequested = false;
                setPlayState(STATE_COMPLETED);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Handled here, so the VideoView shows no error dialog.
                setPlayState(STATE_ERROR);
                return true;
            }
        });
    }

    /**
     * The controller hears each change before the listener does.
     */
    private void setPlayState(int state) {
        playState = state;
        if (controller != null) {
            controller.onPlayStateChanged(state);
        }
        if (stateChangeListener != null) {
            stateChangeListener.onPlayStateChanged(state);
        }
    }

    private void applyMute() {
        if (player == null) {
            return;
        }
        float volume = needMute ? 0f : 1f;
        try {
            // A volume of 0 or 1 is set on both channels.
            player.setVolume(volume, volume);
        } catch (IllegalStateException e) {
            // The VideoView has already released this player.
            player = null;
        }
    }

    private boolean isPrepared() {
        return playState != STATE_IDLE && playState != STATE_PREPARING && playState != STATE_ERROR;
    }

    public void setVideoPath(String path) {
        // The old player is dropped, so looping or mute set before the next prepare is only stored
        // and applied in onPrepared.
        player = null;
        playRequested = playOnPrepared;
        setPlayState(STATE_PREPARING);
        videoView.setVideoPath(path);
        if (playOnPrepared) {
            // Called before preparing ends; the VideoView begins playing once the video is ready,
            // and onPrepared then reports PLAYING.
            videoView.start();
        }
    }

    /**
     * Whether setVideoPath starts playing by itself once the video is ready; true by default.
     */
    public void setPlayOnPrepared(boolean playOnPrepared) {
        this.playOnPrepared = playOnPrepared;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            try {
                // A player that the VideoView has already released throws here, and is dropped
                // just as in applyMute.
                player.setLooping(looping);
            } catch (IllegalStateException e) {
                player = null;
            }
        }
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        applyMute();
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    /**
     * Lays the controller over the video and keeps it told of the play state.
     */
    public void setController(StandardVideoController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        // The controller is sized to cover the video and gets the current state at once, so it is
        // right even when set mid-playback.
        if (controller != null) {
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.setVideoView(this);
            controller.onPlayStateChanged(playState);
        }
    }

    public StandardVideoController getController() {
        return controller;
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    /**
     * Plays now, or as soon as the video is ready.
     */
    public void start() {
        playRequested = true;
        videoView.start();
        // Before the video is ready only the request is noted, and onPrepared reports PLAYING
        // later. A video that is already playing reports no duplicate state.
        if (isPrepared() && playState != STATE_PLAYING) {
            setPlayState(STATE_PLAYING);
        }
    }

    /**
     * Goes on playing after pause(); a finished video starts over.
     */
    public void restart() {
        if (playState == STATE_COMPLETED) {
            // Only a finished video seeks back to 0; a paused one goes on from its position.
            videoView.seekTo(0);
        }
        start();
    }

    public void pause() {
        // Clearing the request also stops a pending start, so pausing during PREPARING leaves the
        // state at PREPARED. Only PLAYING becomes PAUSED.
        playRequested = false;
        videoView.pause();
        if (playState == STATE_PLAYING) {
            setPlayState(STATE_PAUSED);
        }
    }

    public void seekTo(int msec) {
        videoView.seekTo(msec);
    }

    /**
     * In milliseconds; -1 until the video is ready.
     */
    public long getDuration() {
        return videoView.getDuration();
    }

    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public void release() {
        playRequested = false;
        player = null;
        // After stopPlayback, a new setVideoPath is needed before anything plays again.
        videoView.stopPlayback();
        setPlayState(STATE_IDLE);
    }
}
