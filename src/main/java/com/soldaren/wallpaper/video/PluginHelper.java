/*
 * Looks up the plugin app through PackageManager and compares its versionCode with thresholds in
 * WPPluginInstall to decide whether it is usable, outdated or able to handle image features; it
 * can also launch the plugin. Every lookup goes through BaseApplication.getContext(), so the
 * application context must already be set. getPluginVersionCode returns -1 when the plugin is not
 * installed, and the other checks build on that value.
 */
package com.soldaren.wallpaper.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.soldaren.common.BaseApplication;
import com.soldaren.common.log.DDLog;

/**
 * 桌面小助手插件（独立应用 com.soldaren.wpplugin）的安装、版本与启动
 */
public class PluginHelper {
    private static final String TAG = "PluginHelper";
    public static final String PLUGIN_PACKAGE_NAME = "com.soldaren.wpplugin";

    /**
     * 插件的版本号，未安装时为 -1
     */
    public static int getPluginVersionCode() {
        try {
            PackageInfo info = BaseApplication.getContext().getPackageManager()
                    .getPackageInfo(PLUGIN_PACKAGE_NAME, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * 插件已安装、未被停用且版本可用（不低于 {@link WPPluginInstall#PLUGIN_VERSION_CODE}）
     */
    public static boolean isPluginEnable() {
        // The version gate comes first, so a plugin that is too old returns false before its
        // enabled flag is read.
        if (getPluginVersionCode() < WPPluginInstall.PLUGIN_VERSION_CODE) {
            return false;
        }
        try {
            ApplicationInfo info = BaseApplication.getContext().getPackageManager()
                    .getApplicationInfo(PLUGIN_PACKAGE_NAME, 0);
            // ApplicationInfo.enabled is false when the app has been disabled in system settings,
            // even though it is still installed.
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 可用的插件还不支持图片壁纸，需要升级
     */
    public static boolean checkPluginSupportImageUpdate() {
        // True only for a usable plugin that is older than image support. A plugin that is missing
        // or disabled fails isPluginEnable, so it is not reported here as needing an upgrade.
        return isPluginEnable()
                && getPluginVersionCode() < WPPluginInstall.PLUGIN_SUPPORT_IMAGE_VERSION_CODE;
    }

    /**
     * 已安装的插件低于当前版本，需要升级
     */
    public static boolean checkPluginIsNeedUpdate() {
        int versionCode = getPluginVersionCode();
        // The versionCode > 0 check excludes the -1 not-installed case. For example, installed
        // version 3 against a current version of 5 gives true, while a missing plugin gives false.
        return versionCode > 0 && versionCode < WPPluginInstall.PLUGIN_CURRENT_VERSION_CODE;
    }

    /**
     * 插件能否接收图片轮播时间的设置
     */
    public static boolean checkPluginHasImagePlayModeMessage() {
        // Compares the raw version code without an install check, so a missing plugin is measured
        // as -1.
        return getPluginVersionCode() >= WPPluginInstall.PLUGIN_SUPPORT_IMAGE_PLAY_MODE_VERSION_CODE;
    }

    public static void openPluginApp() {
        Context context = BaseApplication.getContext();
        // The launch intent is null when the package is missing or has no launcher activity; both
        // cases are logged as not installed.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(PLUGIN_PACKAGE_NAME);
        if (intent == null) {
            DDLog.e(TAG, "openPluginApp: plugin not installed");
            return;
        }
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Launch failures are logged and swallowed, so callers get no signal that the plugin did
        // not open.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            DDLog.e(TAG, "openPluginApp: " + e.getMessage());
        }
    }
}
