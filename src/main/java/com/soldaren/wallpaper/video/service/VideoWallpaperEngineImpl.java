/*
 * Plays a video file as the live wallpaper through one MediaPlayer drawing onto the wallpaper
 * surface. onCreate must run first: it stores the engine and registers a phone-state receiver.
 * onSurfaceCreated builds the player and its listeners, and changeLiveWallpaper loads saved params
 * and prepares the video asynchronously. onPrepared starts playback if the wallpaper is visible,
 * onVisibilityChanged starts or pauses it, and onSurfaceDestroyed releases the player. The
 * prepared, hasAudioFocus and isRinging fields, together with the engine's hasVoice and
 * visibility, decide the volume that changeVoiceState applies.
 */
package com.soldaren.wallpaper.video.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.ScreenUtils;
import com.soldaren.common.utils.VideoUtils;
import com.soldaren.wallpaper.kernel.AppDepend;
import com.soldaren.wallpaper.kernel.UmengEvent;
import com.soldaren.wallpaper.model.CurrentLiveWallpaperParamsData;
import com.soldaren.wallpaper.utils.CommonUtils;
import com.soldaren.wallpaper.video.LiveWallpaperModule;
import com.soldaren.wallpaper.video.autochange.AutoChangeWallpaperHelper;

public class VideoWallpaperEngineImpl implements ILiveWallpaperEngine {
    private static final String TAG = "VideoWallpaperEngineImpl";
    /**
     * Set only in onCreate and then shared by every callback. It carries the path, media id, voice
     * and ratio flags read here.
     */
    private LiveWallpaperService.LiveEngine wallpaperState;
    private MediaPlayer mediaPlayer;
    /**
     * True only from onPrepared until the next changeLiveWallpaper or surface destruction. While
     * it is false, changeVoiceState leaves the volume untouched.
     */
    private boolean prepared = false;
    private PhoneStateReceiver phoneStateReceiver;
    public boolean hasAudioFocus;
    /**
     * Written through setRinging and read only by changeVoiceState.
     */
    public boolean isRinging;

    @Override
    public void changeLiveWallpaper(SurfaceHolder holder) {
        // The player exists only between onSurfaceCreated and onSurfaceDestroyed, and the engine
        // only after onCreate, so a change requested outside that window is dropped.
        if (mediaPlayer == null || wallpaperState == null) {
            return;
        }

        Bundle bundle = LiveWallpaperModule.readSimpleLiveWallpaperParams();
        String videoPath = bundle.getString("key_params_path");
        // On a missing file the method returns before reset, so the current video keeps playing.
        if (FileUtils.fileExists(videoPath)) {
            wallpaperState.paramsPath = videoPath;
            // changeVoiceState plays sound only when hasVoice is true.
            wallpaperState.hasVoice = bundle.getBoolean("key_params_has_voice");
            wallpaperState.mediaPath = bundle.getString("key_params_video_id");
            wallpaperState.keepVideoRatio = bundle.getBoolean("key_params_change_video_ratio");
            DDLog.d(TAG, "changeLiveWallpaper path = " + wallpaperState.paramsPath);
        } else {
            UmengEvent.logLiveWallpaperServiceException("video path not exits");
            DDLog.e(TAG, "VideoEngine#changedVideo path not exits");
            return;
        }

        // Cleared before reset so changeVoiceState will not call setVolume on a player with no
        // prepared source until onPrepared sets it again.
        prepared = false;
        UmengEvent.logWallpaperServiceEngineSetWallpaper(0, "start");
        // A failed reset is only logged, and the new data source is still tried below.
        try{
            mediaPlayer.reset();
        }catch (Exception e) {
            e.printStackTrace();
            DDLog.e(TAG, "changeLiveWallpaper: " + e.getMessage());
            UmengEvent.logLiveWallpaperServiceException("播放视频错误：" + e.getMessage());
            UmengEvent.logWallpaperServiceEngineSetWallpaper(0, "exception");
        }

        try {
            // The order is source, then scaling and surface size, then prepareAsync. MediaPlayer
            // accepts a scaling mode only once a source is set, and the result arrives later in
            // the OnPreparedListener.
            mediaPlayer.setDataSource(wallpaperState.paramsPath);
            changeVideoRatio();
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            DDLog.e(TAG, "requestChangeVideo: setDataSource/prepare " + e.getMessage());
            UmengEvent.logLiveWallpaperServiceException("播放视频错误：" + e.getMessage());
            UmengEvent.logWallpaperServiceEngineSetWallpaper(0, "exception");
        }
    }

    @Override
    public void changeVideoRatio() {
        if (wallpaperState == null) {
            return;
        }

        // From API 29 on, the player scales by itself: keepVideoRatio crops to fill the surface,
        // otherwise the frame is fitted without cropping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mediaPlayer != null) {
            try {
                if (wallpaperState.keepVideoRatio) {
                    mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                } else {
                    mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String videoPath = wallpaperState.paramsPath;
        if (videoPath == null) {
            return;
        }

        float videoAspect = VideoUtils.getVideoAspect(videoPath);
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenRealHeight();
        // A zero value would make the divisions below meaningless (screenHeight / videoAspect,
        // height / width), so sizing is skipped.
        if (videoAspect == 0 || screenHeight == 0 || screenWidth == 0) {
            return;
        }
        float screenAspect = (float) screenHeight / (float) screenWidth;
        DDLog.d(TAG, "screenHeight == " + screenHeight + " screenWidth == " + screenWidth);
        DDLog.d(TAG, "videoAspect == " + videoAspect + " screenAspect == " + screenAspect);
        // Only below API 29 with keepVideoRatio set is the surface resized; every other case uses
        // the full screen size.
        boolean originRatio =
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || !wallpaperState.keepVideoRatio);
        if (!originRatio) {
            // For a 1080x2340 screen, screenAspect is about 2.167. A videoAspect of 1.5 gives 1080
            // x 1620, and a videoAspect of 3.0 gives (int)(2340 / 3.0) = 780 x 2340.
            if (videoAspect < screenAspect) {
                wallpaperState.setSurfaceFixedSize(screenWidth, (int) (videoAspect * screenWidth));
            } else {
                wallpaperState.setSurfaceFixedSize((int) (screenHeight / videoAspect), screenHeight);
            }
        } else {
            wallpaperState.setSurfaceFixedSize(screenWidth, screenHeight);
        }
    }

    @Override
    public void changeVoiceState() {
        // Until preparation ends this is a no-op; onPrepared calls it again once the player is
        // ready.
        if (mediaPlayer == null || !prepared) {
            return;
        }

        // Any one of these silences the player. Full volume needs the hasVoice flag true, a visible
        // wallpaper, no ringing and audio focus.
        if (!wallpaperState.hasVoice || !wallpaperState.isVisible() || isRinging || !hasAudioFocus) {
            try {
                mediaPlayer.setVolume(0, 0);
                DDLog.d(TAG, "changeVoiceState: setVolume 0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                mediaPlayer.setVolume(1, 1);
                DDLog.d(TAG, "changeVoiceState: setVolume 1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder, LiveWallpaperService.LiveEngine engine) {
        this.wallpaperState = engine;

        // Listens for phone-state changes and outgoing calls on the application context; onDestroy
        // releases and unregisters it with that same context.
        phoneStateReceiver = new PhoneStateReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        BaseApplication.getContext().registerReceiver(phoneStateReceiver, intentFilter);

        // The video engine records media type 0 in the shared params singleton.
        CurrentLiveWallpaperParamsData.getInstance().setCurrentMediaType(0);
    }

    @Override
    public void onDestroy() {
        if (phoneStateReceiver != null) {
            phoneStateReceiver.release(BaseApplication.getContext());
            try {
                // unregisterReceiver throws if the receiver is not registered, so the failure is
                // caught and only printed.
                BaseApplication.getContext().unregisterReceiver(phoneStateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In mode 202 the same player restarts and the video loops. Any other mode, or a null player,
     * hands over to AutoChangeWallpaperHelper to pick the next wallpaper.
     */
    private void handleCompletion(MediaPlayer mp) {
        if (mp == null
                || CurrentLiveWallpaperParamsData.getInstance().getMode() != 202) {
            // 按策略切换
            AutoChangeWallpaperHelper.autoChangeOneWallpaper();
        } else {
            mp.start();
            DDLog.d(TAG, "onVideoCompletion: mode_looper");
        }
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        DDLog.d(TAG, "onSurfaceCreated: ");

        // A fresh player is built for each new surface, because the previous one is released in
        // onSurfaceDestroyed.
        mediaPlayer = new MediaPlayer();
        prepared = false;

        mediaPlayer.setSurface(holder.getSurface());
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                UmengEvent.logWallpaperServiceEngineSetWallpaper(0,
                        "prepared");
                // Set before start and changeVoiceState so the volume call passes its prepared
                // guard.
                prepared = true;
                // A hidden wallpaper stays prepared but idle; onVisibilityChanged(true) starts it
                // later.
                if (wallpaperState.isVisible()) {
                    try {
                        mp.start();
                    } catch (Exception e) {
                        DDLog.e(TAG, "requestChangeVideo: start " + e.getMessage());
                    }
                }

                // Focus is taken as held here, so the volume then depends on hasVoice, visibility
                // and ringing.
                hasAudioFocus = true;
                changeVoiceState();
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                DDLog.d(TAG, "setOnErrorListener what == " + what + " extra == " + extra);
                // Returning true marks the error as handled, so MediaPlayer does not also fire the
                // completion listener. When isFastClick reports true, the error is swallowed with
                // nothing else done.
                if (CommonUtils.isFastClick()) {
                    return true;
                }

                if (wallpaperState.isPreview()) {
                    DDLog.d(TAG, "setOnErrorListener: setOnCompletionListener isPreview = " + wallpaperState.isPreview());
                    return true;
                }

                // Outside preview, a playback error calls setSimpleVideoLiveWallpaper with a null
                // second argument.
                LiveWallpaperModule.setSimpleVideoLiveWallpaper(
                        BaseApplication.getContext(), null);
                return true;
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // In preview the video always loops, whatever mode is set.
                if (wallpaperState.isPreview()) {
                    mp.start();
                    DDLog.d(TAG, "setOnCompletionListener isPreview = " + wallpaperState.isPreview());
                } else {
                    handleCompletion(mp);
                }
            }
        });
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        DDLog.d(TAG, "onSurfaceDestroyed: ");
        if (mediaPlayer != null) {
            try {
                // Both fields are cleared even if reset or release throws, so later callbacks see
                // no player.
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
                DDLog.e(TAG, "onSurfaceDestroyed: " + e.getMessage());
            }
            prepared = false;
            mediaPlayer = null;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // This runs before start or pause and reads visibility from the engine, not from the
        // visible parameter.
        changeVoiceState();

        if (mediaPlayer == null) {
            UmengEvent.logLiveWallpaperServiceException("MediaPlyer is null");
        }

        if (visible) {
            // Each time the wallpaper becomes visible, a play is logged with the media id set by
            // changeLiveWallpaper.
            AppDepend.Ins.provideDataManager().logVideoWPPLAY(wallpaperState.mediaPath)
                    .enqueue(null);
            if (mediaPlayer != null) {
                try {
                    // Calling start on a player that is not prepared throws IllegalStateException,
                    // which is caught; onPrepared starts it instead.
                    mediaPlayer.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.pause();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The volume is not re-evaluated here; the new value takes effect on the next changeVoiceState
     * call.
     */
    public void setRinging(boolean ringing) {
        isRinging = ringing;
    }
}
