package com.soldaren.core.permissioncompat.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

/**
 * vivo 权限状态：vivo 的权限管理通过 content provider 公开每个应用的开关（currentstate 为 0 表示允许）
 */
public class VivoUtil {
    private static final String PERMISSION_PROVIDER = "content://com.vivo.permissionmanager.provider.permission/";
    private static final String SECURE_PROVIDER = "content://com.iqoo.secure.provider.secureprovider/";

    private VivoUtil() {
    }

    public static boolean isVivoDevice() {
        return Build.MANUFACTURER.toLowerCase().contains("vivo") || Build.BRAND.toLowerCase().contains("vivo")
                || !SystemPropertiesUtil.get("ro.vivo.os.version", "").isEmpty();
    }

    /**
     * The state column of this app's row in the given table: 0 allowed, 1 denied, -1 when the ROM
     * has no such table or no row for the app.
     */
    private static int queryState(Context context, String uri, String stateColumn) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(uri), null, "pkgname = ?",
                    new String[]{context.getPackageName()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex(stateColumn));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Whether this ROM controls starting activities from the background at all.
     */
    public static boolean hasBgStartActivityPermission(Context context) {
        return queryState(context, PERMISSION_PROVIDER + "start_bg_activity", "currentstate") != -1;
    }

    public static boolean checkBgStartActivityPermission(Context context) {
        return queryState(context, PERMISSION_PROVIDER + "start_bg_activity", "currentstate") == 0;
    }

    public static boolean checkAutoStartPermission(Context context) {
        return queryState(context, PERMISSION_PROVIDER + "bg_start_up_apps", "currentstate") == 0;
    }

    public static boolean checkLockDisplayPermission(Context context) {
        return queryState(context, PERMISSION_PROVIDER + "control_locked_screen_action", "currentstate") == 0;
    }

    /**
     * Newer ROMs keep the switch in the permission manager, older ones in i管家.
     */
    public static boolean checkFloatWindow(Context context) {
        int state = queryState(context, PERMISSION_PROVIDER + "float_window_apps", "currentstate");
        if (state == -1) {
            state = queryState(context, SECURE_PROVIDER + "allowfloatwindowapp", "currentlmode");
        }
        return state == 0;
    }
}
