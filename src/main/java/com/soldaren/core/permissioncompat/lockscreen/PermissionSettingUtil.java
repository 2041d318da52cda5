/*
 * Opens the system or vendor settings page for a permission type. Each opener tries the most
 * specific page first, then falls back to broader ones. start returns false instead of throwing,
 * which lets the openers chain these tries. manage is the dispatcher from a Permissions code to
 * its opener. The last fallback is the app details page, then the general settings page.
 */
package com.soldaren.core.permissioncompat.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.soldaren.core.permissioncompat.Permissions;
import com.soldaren.core.permissioncompat.utils.MiuiUtil;
import com.soldaren.core.permissioncompat.utils.OppoUtil;
import com.soldaren.core.permissioncompat.utils.VivoUtil;

/**
 * 打开各项权限对应的系统（或厂商）设置页；打不开时退回本应用的应用详情页
 */
public class PermissionSettingUtil {
    private PermissionSettingUtil() {
    }

    /**
     * Any failure to launch, such as no activity matching the intent, returns false so the caller
     * can try its next page.
     */
    private static boolean start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static Uri packageUri(Activity activity) {
        return Uri.parse("package:" + activity.getPackageName());
    }

    /**
     * 应用详情页，其它设置页都打不开时的最终入口
     */
    public static void finalStartSetting(Activity activity) {
        // Two tries: this app's details page, then the top settings page. If both fail, nothing
        // opens and no error reaches the caller.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri(activity));
        if (!start(activity, intent)) {
            start(activity, new Intent(Settings.ACTION_SETTINGS));
        }
    }

    public static void manageFloatWindowPermission(Activity activity) {
        // The overlay-permission page exists only from Android M. On older versions the && skips
        // start entirely and goes straight to the vendor page, as it also does when the launch
        // fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && start(activity, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri(activity)))) {
            return;
        }
        openVendorPermissionPage(activity);
    }

    public static void managerNotificationListenerPermission(Activity activity) {
        // The action is given as a literal string, and a failed launch falls back to the app
        // details page.
        if (!start(activity, new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))) {
            finalStartSetting(activity);
        }
    }

    public static void managerWriteSettingsPermission(Activity activity) {
        // Same pattern as the overlay case: on Android M and above, the write-settings page is
        // tried first; otherwise the app details page opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && start(activity, new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, packageUri(activity)))) {
            return;
        }
        finalStartSetting(activity);
    }

    /**
     * 系统锁屏密码设置
     */
    public static void manageLockPass(Activity activity) {
        // Falls back to the top settings page only; it never opens the app details page.
        if (!start(activity, new Intent(Settings.ACTION_SECURITY_SETTINGS))) {
            start(activity, new Intent(Settings.ACTION_SETTINGS));
        }
    }

    /**
     * Auto start, background start and lock-screen display live in each vendor's own permission
     * screen (MIUI, vivo, OPPO); other ROMs show them in the app details.
     */
    private static void openVendorPermissionPage(Activity activity) {
        // intent stays null when no vendor check matches, which sends the call to
        // finalStartSetting below.
        Intent intent = null;
        if (MiuiUtil.isXiaomiDevice()) {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", activity.getPackageName());
        } else if (VivoUtil.isVivoDevice()) {
            intent = new Intent();
            intent.setClassName("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
            intent.putExtra("packagename", activity.getPackageName());
        } else if (OppoUtil.hasFloatWindowPermission()) {
            intent = OppoUtil.getPermissionIntent(activity, OppoUtil.getPermissionIntent());
        }
        // The first matching vendor branch is tried once. A null intent or a failed launch both
        // end at the app details page.
        if (intent == null || !start(activity, intent)) {
            finalStartSetting(activity);
        }
    }

    /**
     * Opens the settings page for one permission type of Permissions.
     */
    public static void manage(Activity activity, int type) {
        // Example: AUTO_START (3) goes to the vendor page, and NOTIFICATION (10) hits default and
        // opens the app details page. FLOAT_WINDOW and SYSTEM_ALERT_WINDOW can also reach the
        // vendor page through manageFloatWindowPermission's fallback.
        switch (type) {
            case Permissions.FLOAT_WINDOW:
            case Permissions.SYSTEM_ALERT_WINDOW:
                manageFloatWindowPermission(activity);
                break;
            case Permissions.NOTIFICATION_LISTENER:
                managerNotificationListenerPermission(activity);
                break;
            case Permissions.WRITE_SETTINGS:
                managerWriteSettingsPermission(activity);
                break;
            case Permissions.AUTO_START:
            case Permissions.LOCK_DISPLAY:
            case Permissions.BG_START_ACTIVITY:
                openVendorPermissionPage(activity);
                break;
            default:
                finalStartSetting(activity);
                break;
        }
    }
}
