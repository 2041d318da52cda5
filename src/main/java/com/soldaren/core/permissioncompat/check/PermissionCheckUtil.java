/*
 * Entry point for permission status queries, answering 0 when granted. A single instance, built on
 * the first getInstance call, picks one PermissionChecker by device detection. checkPermission
 * forwards auto start, background start, float window and lock display to that checker, and
 * answers the other Permissions types through the static helpers, which callers can also use
 * directly. Other non-granted results are -1 or the caller's default, depending on the case and
 * SDK level.
 */
package com.soldaren.core.permissioncompat.check;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationManagerCompat;
import android.telecom.TelecomManager;

import com.soldaren.core.accessibility.AccessibilityHelper;
import com.soldaren.core.permissioncompat.PermissionCompat;
import com.soldaren.core.permissioncompat.Permissions;
import com.soldaren.core.permissioncompat.utils.SystemPropertiesUtil;

public class PermissionCheckUtil {

    /**
     * Secure setting read by the single-argument checkNotificationListenerEnable.
     */
    private static final String listenersSettingKey = "enabled_notification_listeners";

    /**
     * Fixed for the process, since the instance is assigned only once.
     */
    private final PermissionChecker checker;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile PermissionCheckUtil instance;

    private PermissionCheckUtil(@NonNull Context context) {
        // isXiaomiDevice is tested first, so a device matching both tests gets MiuiChecker;
        // anything unmatched falls back to AppOpsChecker.
        if (isXiaomiDevice()) {
            checker = new MiuiChecker(context);
        } else if (isVivoDevice()) {
            checker = new VivoChecker(context);
        } else {
            checker = new AppOpsChecker(context);
        }
    }

    private boolean isVivoDevice() {
        // Matches on lower-cased manufacturer or brand substrings, or on the ROM version property
        // holding anything other than the "unknow" fallback passed to get.
        return Build.MANUFACTURER.toLowerCase().contains("vivo")
                || Build.MANUFACTURER.toLowerCase().contains("bbk")
                || Build.BRAND.toLowerCase().contains("vivo")
                || !SystemPropertiesUtil.get("ro.vivo.rom.version", "unknow").equals("unknow");
    }

    private boolean isXiaomiDevice() {
        return Build.MANUFACTURER.toLowerCase().contains("xiaomi") || Build.BRAND.toLowerCase().contains("xiaomi")
                || !SystemPropertiesUtil.get("ro.miui.ui.version.name", "unknow").equals("unknow");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkAccessibilityEnable(@NonNull Context context) {
        return AccessibilityHelper.accessibilityEnable(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean checkDefaultDialer(@NonNull Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        // False when the telecom service is unavailable or another package is the default dialer.
        return telecomManager != null && context.getPackageName().equals(telecomManager.getDefaultDialerPackage());
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean checkDrawOverlaysPermission(@NonNull Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static boolean checkNotificationEnable(Context context) {
        NotificationManagerCompat notification = NotificationManagerCompat.from(context);
        return notification.areNotificationsEnabled();
    }

    @RequiresApi(api = 18)
    public static boolean checkNotificationListenerEnable(@NonNull Context context) {
        boolean enableNotificationListener = false;
        try {
            String packageName = context.getPackageName();
            String flat = Settings.Secure.getString(context.getContentResolver(), listenersSettingKey);
            // A plain substring test of this package name against the stored setting; a missing
            // setting or any exception counts as not enabled.
            enableNotificationListener = (flat != null) && flat.contains(packageName);
        } catch (Exception e) {
            enableNotificationListener = false;
        }
        return enableNotificationListener;
    }

    @RequiresApi(api = 18)
    public static boolean checkNotificationListenerEnable(@NonNull Context context, @NonNull Class serviceClass) {
        // 使用 NotificationManager.isNotificationListenerAccessGranted(ComponentName listener) 方法适配 Android 8.1 及以上版本的用户授权判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager != null && notificationManager.isNotificationListenerAccessGranted(
                    new ComponentName(context.getPackageName(), serviceClass.getName())
            );
        } else {
            return PermissionCheckUtil.checkNotificationListenerEnable(context);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean checkWriteSettingsPermission(@NonNull Context context) {
        return Settings.System.canWrite(context);
    }

    public static PermissionCheckUtil getInstance(@NonNull Context context) {
        // The first caller's context is kept by the checker; contexts passed on later calls are
        // not used.
        if (null == instance) {
            synchronized (PermissionCheckUtil.class) {
                if (null == instance) {
                    instance = new PermissionCheckUtil(context);
                }
            }
        }
        return instance;
    }

    public int checkPermission(@NonNull Context context, int type) {
        // A default of -1 makes every non-granted answer -1.
        return checkPermission(context, type, -1);
    }

    public int checkPermission(@NonNull Context context, int type, int defaultResult) {
        int result = defaultResult;
        switch (type) {
            // 自启动、后台启动界面、悬浮窗
            case Permissions.AUTO_START:
            case Permissions.BG_START_ACTIVITY:
            case Permissions.FLOAT_WINDOW: {
                // Checker-backed types return the checker's own result; defaultResult is not used
                // for them.
                result = checker.check(type);
                break;
            }

            // 锁屏显示
            case Permissions.LOCK_DISPLAY: {
                result = checker.check(type);
                break;
            }

            // 通知
            case Permissions.NOTIFICATION: {
                if (checkNotificationEnable(context)) {
                    result = 0;
                } else {
                    result = -1;
                }
                break;
            }

            // 通知监听
            case Permissions.NOTIFICATION_LISTENER: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    Class serviceClass = PermissionCompat.getInstance().getNotificationListenerServiceClass();
                    if(null == serviceClass) {
                        // Thrown when PermissionCompat returns no listener service class, instead
                        // of reporting a result.
                        throw new IllegalArgumentException("Should register NotificationListenerService first !");
                    }

                    // A denied listener on API 18+ leaves defaultResult, while older versions get
                    // -1.
                    if (PermissionCheckUtil.checkNotificationListenerEnable(context, serviceClass)) {
                        result = 0;
                    }
                } else {
                    result = -1;
                }
                break;
            }

            // 无障碍
            case Permissions.ACCESSIBILITY: {
                // No SDK gate here; a disabled service leaves defaultResult.
                if (checkAccessibilityEnable(context)) {
                    result = 0;
                }
                break;
            }

            // 悬浮窗 (系统设置)
            case Permissions.SYSTEM_ALERT_WINDOW: {
                // As in the write-settings and dialer cases, a denial on Android 6.0+ leaves
                // defaultResult while older versions give -1. For example, checkPermission(ctx,
                // WRITE_SETTINGS, 5) returns 5 when denied on 6.0+ and -1 below it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkDrawOverlaysPermission(context)) {
                        result = 0;
                    }
                } else {
                    result = -1;
                }
                break;
            }

            // 修改系统设置
            case Permissions.WRITE_SETTINGS: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionCheckUtil.checkWriteSettingsPermission(context)) {
                        result = 0;
                    }
                } else {
                    result = -1;
                }
                break;
            }

            // 默认拨号应用
            case Permissions.DEFAULT_DIALER: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionCheckUtil.checkDefaultDialer(context)) {
                        result = 0;
                    }
                } else {
                    result = -1;
                }
                break;
            }

            default: {
                // Unknown types return the caller's default, unlike BaseChecker.check, which
                // returns -1.
                result = defaultResult;
                break;
            }
        }
        return result;
    }
}
