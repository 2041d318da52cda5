/*
 * Integer codes for the permission types used across permissioncompat and their display names. The
 * codes are not contiguous. getPermissionName maps each code to a fixed name, and two codes share
 * one name.
 */
package com.soldaren.core.permissioncompat;

/**
 * Permission types used across permissioncompat (PermissionCheckUtil.checkPermission answers each
 * with 0 granted or -1 not granted) and their display names.
 */
public final class Permissions {
    public static final int FLOAT_WINDOW = 1;
    public static final int NOTIFICATION_LISTENER = 2;
    public static final int AUTO_START = 3;
    public static final int NOTIFICATION = 10;
    public static final int ACCESSIBILITY = 12;
    public static final int SYSTEM_ALERT_WINDOW = 13;
    public static final int WRITE_SETTINGS = 31;
    public static final int LOCK_DISPLAY = 32;
    public static final int BG_START_ACTIVITY = 100;
    public static final int DEFAULT_DIALER = 101;

    private Permissions() {
    }

    /**
     * "" for an unknown type.
     */
    public static String getPermissionName(int type) {
        switch (type) {
            // FLOAT_WINDOW (1) and SYSTEM_ALERT_WINDOW (13) fall through to the same case, so both
            // show the same name to the user.
            case FLOAT_WINDOW:
            case SYSTEM_ALERT_WINDOW:
                return "悬浮窗";
            case NOTIFICATION_LISTENER:
                return "通知使用权";
            case AUTO_START:
                return "自启动";
            case NOTIFICATION:
                return "通知";
            case ACCESSIBILITY:
                return "无障碍";
            case WRITE_SETTINGS:
                return "修改系统设置";
            case LOCK_DISPLAY:
                return "锁屏显示";
            case BG_START_ACTIVITY:
                return "后台弹出界面";
            case DEFAULT_DIALER:
                return "默认拨号应用";
            default:
                return "";
        }
    }
}
