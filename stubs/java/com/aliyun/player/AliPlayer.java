/* Stand-in for the Aliyun player SDK: AliPlayer over android.media.MediaPlayer. Source, prepare, start, pause, stop, loop and surface go to the MediaPlayer; its prepared, completion, error and info events fire the listeners the app sets. */
package com.aliyun.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.source.UrlSource;

public class AliPlayer implements IPlayer {
    // 状态值，经 OnStateChangedListener 报出
    private static final int IDLE = 0;
    private static final int INITIALIZED = 1;
    private static final int PREPARING = 2;
    private static final int PREPARED = 3;
    private static final int STARTED = 4;
    private static final int PAUSED = 5;
    private static final int STOPPED = 6;
    private static final int COMPLETION = 7;
    private static final int ERROR = 8;
    private static final int RELEASED = 9;

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int state = IDLE;
    private Surface surface;
    private boolean loop;

    private OnPreparedListener preparedListener;
    private OnRenderingStartListener renderingStartListener;
    private OnLoadingStatusListener loadingStatusListener;
    private OnInfoListener infoListener;
    private OnStateChangedListener stateChangedListener;
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;

    AliPlayer(Context context) {
        mediaPlayer.setOnPreparedListener(mp -> {
            // reset/stop during preparing: the late callback is dropped
            if (state != PREPARING) {
                return;
            }
            setState(PREPARED);
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            setState(COMPLETION);
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            boolean decode = extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED || extra == MediaPlayer.MEDIA_ERROR_MALFORMED;
            // Only two error kinds are told apart here, from MediaPlayer's extra code, while the
            // SDK reports many finer error codes.
            fail(decode ? ErrorCode.ERROR_DECODE_VIDEO : ErrorCode.ERROR_UNKNOWN, "what=" + what + " extra=" + extra);
            return true;
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                if (renderingStartListener != null) {
                    renderingStartListener.onRenderingStart();
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                // Only buffering start and end reach the loading listener, and onLoadingProgress
                // is never called in this stub, whereas the SDK reports loading percent and net
                // speed through it.
                if (loadingStatusListener != null) {
                    loadingStatusListener.onLoadingBegin();
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                if (loadingStatusListener != null) {
                    loadingStatusListener.onLoadingEnd();
                }
            }
            if (infoListener != null) {
                // The event holds MediaPlayer's raw what and extra instead of the SDK's info
                // codes, so no playback-position or buffered-position updates arrive through it.
                infoListener.onInfo(new InfoBean(what, extra));
            }
            return true;
        });
    }

    /**
     * A source that MediaPlayer refuses is reported through the error listener, posted, as the
     * SDK reports every failure.
     */
    public void setDataSource(UrlSource source) {
        if (state == RELEASED) {
            return;
        }
        if (state != IDLE) {
            mediaPlayer.reset();
            setState(IDLE);
        }
        String uri = source == null ? null : source.getUri();
        if (TextUtils.isEmpty(uri)) {
            failLater("empty source");
            return;
        }
        try {
            mediaPlayer.setDataSource(uri);
            setState(INITIALIZED);
        } catch (Exception e) {
            failLater("setDataSource: " + e.getMessage());
        }
    }

    /** Asynchronous: the prepared listener fires when MediaPlayer is ready. */
    public void prepare() {
        if (state != INITIALIZED && state != STOPPED) {
            return;
        }
        // reset() drops the surface and the looping flag, so both are set again here
        mediaPlayer.setSurface(surface);
        mediaPlayer.setLooping(loop);
        setState(PREPARING);
        mediaPlayer.prepareAsync();
    }

    /** Calls in a state where MediaPlayer would throw are ignored. */
    public void start() {
        if (state == PREPARED || state == PAUSED || state == COMPLETION || state == STARTED) {
            mediaPlayer.start();
            setState(STARTED);
        }
    }

    public void pause() {
        if (state == STARTED) {
            mediaPlayer.pause();
            setState(PAUSED);
        }
    }

    public void stop() {
        if (state == PREPARED || state == STARTED || state == PAUSED || state == COMPLETION) {
            mediaPlayer.stop();
            setState(STOPPED);
        }
    }

    public void reset() {
        if (state != RELEASED) {
            mediaPlayer.reset();
            setState(IDLE);
        }
    }

    public void release() {
        if (state != RELEASED) {
            mainHandler.removeCallbacksAndMessages(null);
            mediaPlayer.release();
            setState(RELEASED);
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (state != RELEASED) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (state != RELEASED && state != ERROR && state != PREPARING) {
            mediaPlayer.setLooping(loop);
        }
    }

    /** The video fills the surface as MediaPlayer renders it; the view sizes the surface. */
    public void setScaleMode(ScaleMode scaleMode) {
    }

    /** MediaPlayer streams without a disk cache: the settings are not used. */
    public void setCacheConfig(CacheConfig config) {
    }

    /** MediaPlayer picks its decoder itself: there is nothing to switch. */
    public void enableHardwareDecoder(boolean enable) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        renderingStartListener = listener;
    }

    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        loadingStatusListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        stateChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (stateChangedListener != null) {
            stateChangedListener.onStateChanged(newState);
        }
    }

    private void fail(ErrorCode code, String msg) {
        setState(ERROR);
        if (errorListener != null) {
            errorListener.onError(new ErrorInfo(code, msg));
        }
    }

    private void failLater(String msg) {
        setState(ERROR);
        mainHandler.post(() -> {
            if (errorListener != null) {
                errorListener.onError(new ErrorInfo(ErrorCode.ERROR_UNKNOWN, msg));
            }
        });
    }
}
