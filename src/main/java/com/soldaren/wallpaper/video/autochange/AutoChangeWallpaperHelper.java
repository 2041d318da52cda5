/*
 * Static helpers shared by the auto-change service and the rest of the app. The mode checks read
 * CurrentLiveWallpaperParamsData to decide whether wallpapers rotate on a timer.
 * autoChangeOneWallpaper picks the next item from the video or image auto-change list and applies
 * it. startService, closeService and lockScreenOn never call the service directly: each sends a
 * broadcast on AUTO_CHANGE_SERVICE_MESSAGE_HANDING_ACTION that AutoChangeMessageReceiver turns
 * into the matching service call. Each sends nothing unless LiveWallpaperUtils reports the live
 * wallpaper running and LiveWallpaperModule's current media type is not 0.
 */
package com.soldaren.wallpaper.video.autochange;

import android.content.Intent;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.utils.CacheUtils;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.wallpaper.list.AutoChangeImageList;
import com.soldaren.wallpaper.list.AutoChangeLiveWallpaperList;
import com.soldaren.wallpaper.list.WallpaperListManager;
import com.soldaren.wallpaper.model.BaseData;
import com.soldaren.wallpaper.model.CurrentLiveWallpaperParamsData;
import com.soldaren.wallpaper.model.VideoData;
import com.soldaren.wallpaper.model.WallpaperData;
import com.soldaren.wallpaper.video.LiveWallpaperModule;
import com.soldaren.wallpaper.video.LiveWallpaperUtils;

/**
 * 自动切换视频相关方法实现
 */

public class AutoChangeWallpaperHelper {
    private static final String TAG = "AutoChangeWallpaperHelper";

    /**
     * 创建service时，需要注册，接收方接收到 action 会自动执行 对应的方法
     */
    public static final String AUTO_CHANGE_SERVICE_MESSAGE_HANDING_ACTION = "auto_change_service_message_handing_action";

    /**
     * These are extra keys, not actions: the receiver tells messages apart by which extra is
     * present on the shared action.
     */
    public static final String AUTO_CHANGE_ENABLE_ACTION = "auto_change_enable_action";
    public static final String AUTO_CHANGE_LOCK_SCREEN_ON_ACTION = "auto_change_lock_screen_On_action";

    public static boolean isTimeType() {
        // An image play mode of exactly -1 means no timed rotation; any other value, including 0,
        // counts as timed.
        return CurrentLiveWallpaperParamsData.getInstance().getImagePlayMode() != -1.0f;
    }

    public static boolean isImageChangeForTimeType() {
        // Mode 202 rules out both timed and show-based switching. As a result,
        // isImageChangeForTimeType and isImageChangeForShowType are never both true, and both are
        // false for that mode.
        if (CurrentLiveWallpaperParamsData.getInstance().getMode() == 202) {
            return false;
        }

        return isTimeType();
    }

    /**
     * 不再是动态切换的视频设置为随屏幕，进行策略处理时需要使用到的方法
     */
    public static boolean isImageChangeForShowType() {
        if (CurrentLiveWallpaperParamsData.getInstance().getMode() == 202) {
            return false;
        }

        return !isTimeType();
    }

    /**
     * 获取下一张 自动切换壁纸的信息,获取成功该信息会自动设置给 CurrentLiveWallpaperParamsData
     */
    public static void autoChangeOneWallpaper() {
        WallpaperListManager.getInstance().onDestroy();
        BaseData baseData = null;

        // 0 为视频，1 为图片
        switch (CurrentLiveWallpaperParamsData.getInstance().getCurrentMediaType()) {
            case 0:
                AutoChangeLiveWallpaperList videoList = (AutoChangeLiveWallpaperList) WallpaperListManager.getInstance().getWallpaperList(999999983);
                if (videoList != null) {
                    // The stored id string is parsed to an int, with 0 when it cannot be
                    // converted. It is passed together with the current path so the list can find
                    // the entry after the current one.
                    baseData = videoList.findNext(ConvertUtils.convertToInt(CurrentLiveWallpaperParamsData.getInstance().getVideoId(), 0), CurrentLiveWallpaperParamsData.getInstance().getPath());
                }
                break;
            case 1:
                AutoChangeImageList imageList = (AutoChangeImageList) WallpaperListManager.getInstance().getWallpaperList(999999982);
                if (imageList != null) {
                    baseData = imageList.findNext(ConvertUtils.convertToInt(CurrentLiveWallpaperParamsData.getInstance().getVideoId(), 0), CurrentLiveWallpaperParamsData.getInstance().getPath());
                }
                break;
        }

        if (baseData == null) {
            // 获取下一张返回的信息为空，不再执行壁纸更换
            return;
        }

        // Videos supply path and images supply localPath; any other BaseData subtype keeps the
        // initial value.
        String path = "";
        if (baseData instanceof VideoData) {
            path = ((VideoData) baseData).path;
        } else if (baseData instanceof WallpaperData) {
            path = ((WallpaperData) baseData).localPath;
        }

        // 判断文件是否还存在，文件被删除则不再切换壁纸
        if (!FileUtils.fileExists(path)) {
            return;
        }

        int id = baseData.getDataid();
        // Items without a server id get a local id generated from their path.
        if (id == 0) {
            id = CacheUtils.generateLocalDataID(path);
        }

        // Path and id are written even when the wallpaper is not reapplied, so the next findNext
        // call starts from this item.
        CurrentLiveWallpaperParamsData.getInstance().setPath(path);
        CurrentLiveWallpaperParamsData.getInstance().setVideoId(String.valueOf(id));

        // 只有变更的类型为正在应用的类型才会真正执行切换动态壁纸，否则只做本地变量修改
        if (CurrentLiveWallpaperParamsData.getInstance().getCurrentMediaType() == CurrentLiveWallpaperParamsData.getInstance().getMediaType()) {
            LiveWallpaperModule.setSimpleVideoLiveWallpaper(BaseApplication.getContext(), null);
        }
    }

    /**
     * 关闭动态壁纸自动切换服务
     */
    public static void closeService() {
        if (!LiveWallpaperUtils.isLiveWallpaperRunningFromWallpaper(BaseApplication.getContext())) {
            return;
        }

        if (LiveWallpaperModule.getCurrentMediaType() == 0) {
            return;
        }

        // Send failures are printed and swallowed, so the caller gets no signal that the service
        // was not told.
        try {
            Intent intent = new Intent(AUTO_CHANGE_SERVICE_MESSAGE_HANDING_ACTION);
            intent.putExtra(AUTO_CHANGE_ENABLE_ACTION, false);
            BaseApplication.getContext().sendBroadcast(intent);;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启动态壁纸自动切换服务
     */
    public static void startService() {
        if (!LiveWallpaperUtils.isLiveWallpaperRunningFromWallpaper(BaseApplication.getContext())) {
            return;
        }

        if (LiveWallpaperModule.getCurrentMediaType() == 0) {
            return;
        }

        try {
            Intent intent = new Intent(AUTO_CHANGE_SERVICE_MESSAGE_HANDING_ACTION);
            intent.putExtra(AUTO_CHANGE_ENABLE_ACTION, true);
            BaseApplication.getContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知动态壁纸切换服务，锁屏已经成功点亮，服务据此重新计算下次切换的时间
     */
    public static void lockScreenOn() {
        if (!LiveWallpaperUtils.isLiveWallpaperRunningFromWallpaper(BaseApplication.getContext())) {
            return;
        }

        if (LiveWallpaperModule.getCurrentMediaType() == 0) {
            return;
        }

        try {
            Intent intent = new Intent(AUTO_CHANGE_SERVICE_MESSAGE_HANDING_ACTION);
            // The receiver acts only on a true value, which makes the service recompute the
            // remaining delay before the next change.
            intent.putExtra(AUTO_CHANGE_LOCK_SCREEN_ON_ACTION, true);
            BaseApplication.getContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
