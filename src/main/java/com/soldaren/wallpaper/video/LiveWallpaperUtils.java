/*
 * Reports whether the system's current live wallpaper comes from this app's own
 * LiveWallpaperService or from the plugin package, by reading WallpaperInfo from WallpaperManager.
 * Every check goes through getWallpaperInfo, which turns a null context or any exception into
 * null, so the checks answer false instead of throwing.
 */
package com.soldaren.wallpaper.video;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;

import com.soldaren.wallpaper.video.service.LiveWallpaperService;

/**
 * 查询当前系统正在使用的动态壁纸
 */
public class LiveWallpaperUtils {

    public interface OnSetLiveWallpaperListener {
        void onSetLiveWallpaperSuccess();

        void onSetLiveWallpaperError();
    }

    /**
     * 应用自带或插件的动态壁纸正在使用
     */
    public static boolean isLiveWallpaperRunning(Context context) {
        // Short-circuits, so the plugin lookup runs only when the app's own service is not active;
        // each side queries WallpaperManager on its own.
        return isLiveWallpaperRunningFromWallpaper(context) || isLiveWallpaperRunningFromPlugin(context);
    }

    /**
     * 应用自带的 {@link LiveWallpaperService} 正在使用
     */
    public static boolean isLiveWallpaperRunningFromWallpaper(Context context) {
        WallpaperInfo info = getWallpaperInfo(context);
        // Both the package and the exact service class must match, so another service declared in
        // this same package does not count.
        return info != null && context.getPackageName().equals(info.getPackageName())
                && LiveWallpaperService.class.getName().equals(info.getServiceName());
    }

    /**
     * 插件的动态壁纸正在使用
     */
    public static boolean isLiveWallpaperRunningFromPlugin(Context context) {
        WallpaperInfo info = getWallpaperInfo(context);
        // Only the package is compared here, so any wallpaper service inside the plugin counts.
        return info != null && PluginHelper.PLUGIN_PACKAGE_NAME.equals(info.getPackageName());
    }

    /**
     * Also returns null when a static wallpaper is set, because WallpaperManager gives no
     * WallpaperInfo in that case.
     */
    private static WallpaperInfo getWallpaperInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return WallpaperManager.getInstance(context).getWallpaperInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
