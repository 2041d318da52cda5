/*
 * Gives one process-wide access point to the live wallpaper settings kept in the key-value store
 * MmkvUtils.LIVE_WALLPAPER. Each getter reads the store on every call, falling back to its own
 * default, and each setter writes straight away, so values persist and are seen at once by any
 * caller. Some setters then post an EventManager event so other parts can react to the change.
 * setMode also starts or stops the auto-change service before it stores the new mode.
 */
package com.soldaren.wallpaper.model;

import com.soldaren.common.eventbus.EventManager;
import com.soldaren.commonres.utils.MmkvUtils;
import com.soldaren.wallpaper.video.autochange.AutoChangeWallpaperHelper;

/**
 * 当前动态壁纸设置参数
 */
public class CurrentLiveWallpaperParamsData {
    /**
     * volatile lets a thread that skips the lock see a fully constructed instance published by
     * another thread.
     */
    private volatile static CurrentLiveWallpaperParamsData mInstance = null;

    private String videoId;
    private String path;
    private int mediaType; // 媒体类型，视频或图片
    private int mode;
    private boolean isLockScreenEnable;
    private boolean hasVoice;
    private boolean keepVideoRatio;
    private String logUrl;

    /**
     * Stored values are looked up by these exact strings, so renaming a key makes earlier saved
     * values unreachable.
     */
    private static final String PREF_LIVE_WALLPAPER_VIDEO_ID = "pref_live_wallpaper_video_id"; // 视频id
    private static final String PREF_LIVE_WALLPAPER_PATH = "pref_live_wallpaper_path"; // 视频路径
    private static final String PREF_LIVE_WALLPAPER_LOGURL = "pref_live_wallpaper_logurl"; // logurl

    private static final String PREF_LIVE_WALLPAPER_IMAGE_PLAY_MODE = "pref_live_wallpaper_image_play_mode"; // 图片播放方式
    private static final String PREF_LIVE_WALLPAPER_VOICE = "pref_live_wallpaper_voice"; // 有无声音
    private static final String PREF_LIVE_WALLPAPER_CURRENT_MEDIA_TYPE = "pref_live_wallpaper_current_media_type"; // 正在播动态壁纸的媒体类型
    private static final String PREF_LIVE_WALLPAPER_MODE = "pref_live_wallpaper_mode";
    private static final String PREF_LIVE_WALLPAPER_KEEP_RATIO = "pref_live_wallpaper_keep_ratio"; // 动态壁纸保持原有视频比例

    /**
     * These are separate keys from the CURRENT_MEDIA_TYPE key above, each with its own getter and
     * setter; setMode looks only at the current media type.
     */
    private static final String PREF_LIVE_WALLPAPER_MEDIA_TYPE = "pref_live_wallpaper_media_type";
    private static final String PREF_LIVE_WALLPAPER_LOCK_SCREEN_ENABLE = "pref_live_wallpaper_lock_screen_enable";
    private static final String PREF_LIVE_WALLPAPER_IMAGE_CHANGE_TIME = "pref_live_wallpaper_image_change_time"; // 图片壁纸切换时长

    private CurrentLiveWallpaperParamsData() {
        loadParamsFromSp();
    }

    /**
     * The first null check avoids taking the lock once the instance exists. The second check,
     * inside the lock, stops two threads that both saw null from creating two instances.
     */
    public static CurrentLiveWallpaperParamsData getInstance() {
        if (mInstance == null) {
            synchronized (CurrentLiveWallpaperParamsData.class) {
                if (mInstance == null) {
                    mInstance = new CurrentLiveWallpaperParamsData();
                }
            }
        }
        return mInstance;
    }

    private void loadParamsFromSp() {
    }

    /**
     * Returns 0 when nothing has been stored yet.
     */
    public long getChangeMessageTime() {
        return MmkvUtils.LIVE_WALLPAPER.decodeLong(PREF_LIVE_WALLPAPER_IMAGE_CHANGE_TIME, 0);
    }


    public int getCurrentMediaType() {
        return MmkvUtils.LIVE_WALLPAPER.decodeInt(PREF_LIVE_WALLPAPER_CURRENT_MEDIA_TYPE, 0);
    }


    /**
     * Returns -1.0F when nothing has been stored yet.
     */
    public float getImagePlayMode() {
        return MmkvUtils.LIVE_WALLPAPER.decodeFloat(PREF_LIVE_WALLPAPER_IMAGE_PLAY_MODE, -1.0F);
    }

    public String getLogUrl() {
        return MmkvUtils.LIVE_WALLPAPER.decodeString(PREF_LIVE_WALLPAPER_LOGURL);
    }

    public int getMediaType() {
        return MmkvUtils.LIVE_WALLPAPER.decodeInt(PREF_LIVE_WALLPAPER_MEDIA_TYPE, 0);
    }

    public int getMode() {
        // Returns 201 when nothing has been stored yet.
        return MmkvUtils.LIVE_WALLPAPER.decodeInt(PREF_LIVE_WALLPAPER_MODE, 201);
    }

    public String getPath() {
        return MmkvUtils.LIVE_WALLPAPER.decodeString(PREF_LIVE_WALLPAPER_PATH);
    }

    public String getVideoId() {
        return MmkvUtils.LIVE_WALLPAPER.decodeString(PREF_LIVE_WALLPAPER_VIDEO_ID);
    }

    public boolean isHasVoice() {
        return MmkvUtils.LIVE_WALLPAPER.decodeBool(PREF_LIVE_WALLPAPER_VOICE, false);
    }

    public boolean isKeepVideoRatio() {
        // Unlike the voice setting, this defaults to true when nothing has been stored.
        return MmkvUtils.LIVE_WALLPAPER.decodeBool(PREF_LIVE_WALLPAPER_KEEP_RATIO, true);
    }

    public boolean isLockScreenEnable() {
        // No default is passed here, so the store's own default for a missing boolean applies.
        return MmkvUtils.LIVE_WALLPAPER.decodeBool(PREF_LIVE_WALLPAPER_LOCK_SCREEN_ENABLE);
    }

    public void setChangeMessageTime(long changeMessageTime) {
        MmkvUtils.LIVE_WALLPAPER.encode(PREF_LIVE_WALLPAPER_IMAGE_CHANGE_TIME, changeMessageTime);
    }

    public void setCurrentMediaType(int currentMediaType) {
        MmkvUtils.LIVE_WALLPAPER.encode(PREF_LIVE_WALLPAPER_CURRENT_MEDIA_TYPE, currentMediaType);
    }

    public void setHasVoice(boolean hasVoice) {
        MmkvUtils.LIVE_WALLPAPER.encode(PREF_LIVE_WALLPAPER_VOICE, hasVoice);
        // The event is sent after the write, so listeners that call isHasVoice see the new value.
        EventManager.getInstance().sendEvent("event_autochangelivewallpaper_voice_changed");
    }


    public void setImagePlayMode(float imagePlayMode) {
        MmkvUtils.LIVE_WALLPAPER.encode(PREF_LIVE_WALLPAPER_IMAGE_PLAY_MODE, imagePlayMode);
    }

    public void setKeepVideoRatio(boolean keepVideoRatio) {
        MmkvUtils.LIVE_WALLPAPER.encode(PREF_LIVE_WALLPAPER_KEEP_RATIO, keepVideoRatio);
        //发送消息通知动态壁纸服务类处理视频比例
        EventManager.getInstance().sendEvent("event_autochangelivewallpaper_video_ration");
    }

    public void setLockScreenEnable(boolean lockScreenEnable) {
        MmkvUtils.LIVE_WALLPAPER.encode(PREF_LIVE_WALLPAPER_LOCK_SCREEN_ENABLE, lockScreenEnable);
        //发送消息通知锁屏开关变化
        EventManager.getInstance().sendEvent("event_autochangelivewallpaper_lock_screen_enable_changed");
    }

    public void setLogUrl(String logUrl) {
        MmkvUtils.LIVE_WALLPAPER.encode(PREF_LIVE_WALLPAPER_LOGURL, logUrl);
    }

    public void setMediaType(int mediaType) {
        MmkvUtils.LIVE_WALLPAPER.encode(PREF_LIVE_WALLPAPER_MEDIA_TYPE, mediaType);
    }

    /**
     * The service is touched only when the current media type is 1. getMode is read before the new
     * value is written, so the decision uses the previously stored mode. Example: with current
     * type 1 and a stored mode of 202, setMode(201) calls startService and then stores 201.
     */
    public void setMode(int mode) {
        int currentType = getCurrentMediaType();
        if (currentType == 1) {
            // 根据保存的旧模式启动或关闭自动切换服务
            if (getMode() == 202) {
                AutoChangeWallpaperHelper.startService();
            } else {
                AutoChangeWallpaperHelper.closeService();
            }
        }
        // The write happens before the event, so listeners of the mode-change event read the new
        // mode.
        MmkvUtils.LIVE_WALLPAPER.encode(PREF_LIVE_WALLPAPER_MODE, mode);
        //发送消息通知模式变化
        EventManager.getInstance().sendEvent("event_autochangelivewallpaper_mode_changed");
    }

    public void setPath(String path) {
        MmkvUtils.LIVE_WALLPAPER.encode(PREF_LIVE_WALLPAPER_PATH, path);
    }

    public void setVideoId(String videoId) {
        MmkvUtils.LIVE_WALLPAPER.encode(PREF_LIVE_WALLPAPER_VIDEO_ID, videoId);
    }
}
