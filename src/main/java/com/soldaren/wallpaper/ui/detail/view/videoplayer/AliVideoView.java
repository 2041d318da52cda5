/*
 * Plays a looping video through AliPlayer behind the IVideoPlayer interface, drawing into a
 * TextureView held in the FrameLayout that getVideoView returns. loadVideo only stores the path
 * and re-attaches the texture view. Preparation starts when the surface texture becomes available,
 * and onPrepared starts playback unless the view is paused or the listener refuses. The flags
 * prepared, playing, paused and hasError are shared between lifecycle calls and player callbacks
 * and decide whether pause, start and stop touch the player. Errors are handled in order: retry
 * with the remote url, then fall back from hardware to software decoding, then report once.
 */
package com.soldaren.wallpaper.ui.detail.view.videoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.source.UrlSource;
import com.soldaren.common.download.DownloadManager;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.ToastUtils;
import com.soldaren.wallpaper.data.file.cache.DirManager;
import com.soldaren.wallpaper.data.file.cache.EExternalCacheDir;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.utils.CommonUtils;

import java.io.File;
import java.util.HashMap;

public class AliVideoView implements TextureView.SurfaceTextureListener, IVideoPlayer {
    private final Context context;
    private final String logTag = "AliPlayerView";

    private FrameLayout container;
    private TextureView textureView;
    private AliPlayer player;
    private OnVideoPlayListener playListener;

    /**
     * The path actually handed to the player. The error handler can swap it for videoData.url, and
     * that swap is what makes a second failure of the same source skip the retry.
     */
    private String videoUrl = "";
    private VideoData videoData;
    /**
     * Set only by onPrepared and cleared on stop, release or surface loss; pause and start do
     * nothing on the player while it is false.
     */
    private boolean prepared;
    private boolean playing;
    /**
     * Records the host's pause state independently of the player, so a video that becomes prepared
     * while paused does not start by itself.
     */
    private boolean paused;
    /**
     * Set after an error has been reported, so repeated errors for the same load are ignored.
     * loadVideo, surface destruction and releasePlayer clear it.
     */
    private boolean hasError;
    /**
     * Kept so the same Surface can be attached to a player rebuilt inside the error handler.
     */
    private Surface surface;
    /**
     * Remembers which decoding mode the current player was built with, so the hardware-to-software
     * fallback happens at most once.
     */
    private boolean hardwareDecodeEnabled;

    public AliVideoView(Context context) {
        this.context = context;
        initViews();
        setupPlayer(context, true);
    }

    public View getVideoView() {
        return container;
    }

    @Override
    public void loadVideo(String path, VideoData data) {
        // Resets the per-load flags but does not prepare anything, because preparation only starts
        // from onSurfaceTextureAvailable. The texture view is re-added to the container here
        // instead.
        videoUrl = path;
        videoData = data;
        hasError = false;
        prepared = false;
        playing = false;
        if (container != null) {
            container.removeAllViews();
            container.addView(textureView);
        }
    }

    @Override
    public void onPause() {
        // Set even when nothing is playing, so a later onPrepared or start() will not begin
        // playback behind a paused screen.
        paused = true;
        if (player != null && prepared && playing) {
            try {
                player.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            playing = false;
        }
    }

    @Override
    public void onResume() {
        paused = false;
        // The listener may refuse playback; in that case the video stays prepared but silent until
        // a later resume or start.
        if (playListener != null && !playListener.canPlay()) {
            return;
        }
        if (player != null && prepared && !playing) {
            if (playListener != null) {
                playListener.onVideoPlay();
            }
            try {
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            playing = true;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        DDLog.d(logTag, "onSurfaceTextureAvailable: ");
        // The SurfaceTexture is wrapped once per availability and kept in the surface field. With
        // a player present it is attached and the current videoUrl is prepared straight away.
        this.surface = new Surface(surface);
        if (player != null) {
            player.setSurface(this.surface);
            prepareSource();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        DDLog.d(logTag, "onSurfaceTextureSizeChanged: ");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        DDLog.d(logTag, "onSurfaceTextureDestroyed: ");
        // Losing the surface ends the current load, so all flags are reset and the next available
        // surface prepares from scratch.
        prepared = false;
        hasError = false;
        playing = false;
        if (player != null) {
            try {
                player.stop();
                player.reset();
                player.setSurface(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        // Returning true tells the TextureView it may release the SurfaceTexture itself; only the
        // wrapping Surface is released here.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void release() {
        releasePlayer();
    }

    @Override
    public void setOnVideoPlayListener(OnVideoPlayListener listener) {
        this.playListener = listener;
    }

    @Override
    public void start() {
        // Unlike onResume, this neither asks the listener's canPlay nor sends onVideoPlay.
        if (player != null && prepared && !paused) {
            try {
                player.start();
                playing = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            try {
                // pause and stop are issued only on a prepared player. reset and surface detach
                // always run, which leaves the player reusable for another prepare.
                if (prepared) {
                    player.pause();
                    player.stop();
                    prepared = false;
                }
                player.reset();
                player.setSurface(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prepares whatever videoUrl holds at that moment; failures are printed and swallowed, so no
     * prepared callback follows.
     */
    private void prepareSource() {
        try {
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(videoUrl);
            player.setDataSource(urlSource);
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frees the native player entirely. A new player has to come from setupPlayer before it can be
     * used again, which is what the error handler does.
     */
    private void releasePlayer() {
        playing = false;
        hasError = false;
        if (player != null) {
            try {
                if (prepared) {
                    player.pause();
                    player.stop();
                    prepared = false;
                }
                player.reset();
                player.setSurface(null);
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        container = new FrameLayout(context);
        textureView = new TextureView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        textureView.setLayoutParams(params);
        textureView.setSurfaceTextureListener(this);
    }

    /**
     * Builds a fresh player and rebinds every callback to it. This runs at construction and again
     * whenever the error handler replaces the player.
     */
    private void setupPlayer(Context context, boolean enabled) {
        hardwareDecodeEnabled = enabled;
        player = AliPlayerFactory.createAliPlayer(context);
        player.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
        CacheConfig config = new CacheConfig();
        config.mEnable = true;
        // Cache limits: 100 as the maximum duration in seconds and 800 MB in total, stored in the
        // app's external video cache directory.
        config.mMaxDurationS = 100;
        config.mDir = DirManager.getInstance().getExternalCacheDir(EExternalCacheDir.VIDEO);
        config.mMaxSizeMB = 800;
        player.setCacheConfig(config);
        player.setLoop(true);
        player.enableHardwareDecoder(enabled);
        player.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                DDLog.d(logTag, "onPrepared: ");
                // Marked prepared before the listener is told, so a listener that calls start()
                // from onPrepared is obeyed. onPrepared is sent even when canPlay then blocks
                // auto-start.
                prepared = true;
                if (playListener != null) {
                    playListener.onPrepared();
                }
                if (playListener != null && !playListener.canPlay()) {
                    return;
                }

                if (!paused) {
                    player.start();
                    playing = true;
                }
            }
        });
        player.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                // The first rendered frame is treated as successful playback: it is logged as a
                // success event, and the listener gets onVideoPlay.
                DDLog.d(logTag, "onRenderingStart");
                HashMap<String, String> map = new HashMap();
                map.put("result", "success");
                UmengEvent.logAliVideoPlayer(map);
                if (playListener != null) {
                    playListener.onVideoPlay();
                }
            }
        });
        player.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                DDLog.d(logTag, "onLoadingBegin");
                if (playListener != null) {
                    playListener.onLoadingBegin();
                }
            }

            @Override
            public void onLoadingProgress(int i, float v) {

            }

            @Override
            public void onLoadingEnd() {
                DDLog.d(logTag, "onLoadingEnd");
                if (playListener != null) {
                    playListener.onLoadingEnd();
                }
            }
        });
        player.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
            }
        });
        player.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int i) {
                DDLog.d(logTag, "onStateChanged newState = " + i);
            }
        });
        player.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                DDLog.d(logTag, "onError: " + errorInfo.getMsg() + ", extra: " + errorInfo.getCode());
                // First fallback: if a non-original video failed on a path other than its remote
                // url, for example a local cached copy, playback switches to videoData.url on a
                // new hardware-decoding player. The next failure then finds the urls equal and
                // skips this branch.
                if (videoData != null && !videoData.original && videoData.url != null && !videoData.url.equalsIgnoreCase
                        (videoUrl)) {
                    videoUrl = videoData.url;
                    releasePlayer();
                    setupPlayer(context, true);
                    if (surface != null) {
                        player.setSurface(surface);
                        prepareSource();
                    }
                    // With a positive id, the local file that failed is deleted along with its
                    // download record, so it is not reused.
                    if (videoData.getDataid() > 0 && FileUtils.fileExists(videoData.path)) {
                        FileUtils.deleteFile(new File(videoData.path));
                        DownloadManager.getInstance().deleteDownload(CommonUtils.generateDatabaseDownCacheKey
                                (videoData.url, videoData.getDataid()));
                    }

                } else if (!hasError) {
                    //根据错误原因进行处理
                    if (ErrorCode.ERROR_DECODE_VIDEO == errorInfo.getCode() && hardwareDecodeEnabled) {
                        //硬解失败，回退至软解。
                        releasePlayer();
                        // hardwareDecodeEnabled becomes false here, so a second decode error goes
                        // to the reporting branch below instead of looping.
                        setupPlayer(context, false);
                        if (surface != null) {
                            player.setSurface(surface);
                            prepareSource();
                        }

                        HashMap<String, String> map = new HashMap();
                        map.put("errorModel", Build.MODEL);
                        map.put("os", String.valueOf(Build.VERSION.SDK_INT));
                        UmengEvent.logAliVideoPlayerHWEncodeError(map);
                    } else {
                        // Last resort: log the code and message, add device model and SDK level
                        // for decode errors, show a toast saying the video cannot be played, and
                        // pass the same code|msg string to the listener.
                        HashMap<String, String> map = new HashMap();
                        map.put("result", "error");
                        map.put("error", "code=" + errorInfo.getCode() + "|msg=" + errorInfo.getMsg());
                        if (ErrorCode.ERROR_DECODE_VIDEO == errorInfo.getCode()) {
                            map.put("errorModel", Build.MODEL);
                            map.put("os", String.valueOf(Build.VERSION.SDK_INT));
                        }
                        UmengEvent.logAliVideoPlayer(map);
                        ToastUtils.showShort("出现错误，该视频无法播放");
                        //重新加载前不再重复处理错误。
                        hasError = true;

                        if (playListener != null) {
                            String error = "code=" + errorInfo.getCode() + "|msg=" + errorInfo.getMsg();

                            playListener.onError(error);
                        }
                    }
                }
            }
        });
        player.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                DDLog.d(logTag, "onCompletion: ");
            }
        });
    }
}
