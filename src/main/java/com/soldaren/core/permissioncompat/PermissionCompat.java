package com.soldaren.core.permissioncompat;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.soldaren.common.BaseApplication;
import com.soldaren.core.permissioncompat.check.PermissionCheckUtil;
import com.soldaren.core.permissioncompat.guide.PermissionGuideActivity;

/**
 * 特殊权限兼容入口：检查来电秀所需的特殊权限，并打开权限修复页逐项引导用户开启
 */
public class PermissionCompat {
    /**
     * The call show is a window over other apps and the lock screen, shown by a service that must
     * come back after a reboot.
     */
    static final int[] CALL_SHOW_PERMISSIONS = {Permissions.FLOAT_WINDOW, Permissions.LOCK_DISPLAY,
            Permissions.AUTO_START};

    private static final PermissionCompat instance = new PermissionCompat();

    private Class notificationListenerServiceClass;

    private PermissionCompat() {
    }

    public static PermissionCompat getInstance() {
        return instance;
    }

    /**
     * The app's NotificationListenerService, needed before type 2 can be checked.
     */
    public void registerNotificationListenerService(Class serviceClass) {
        this.notificationListenerServiceClass = serviceClass;
    }

    public Class getNotificationListenerServiceClass() {
        return notificationListenerServiceClass;
    }

    /**
     * True while one of this module's own screens is in front, where returning to the app must not
     * show a hot-start splash ad.
     */
    public static boolean noShowHotSplashAd(Activity activity) {
        return activity instanceof PermissionGuideActivity || activity instanceof LockPermissionFixActivity;
    }

    static boolean allGranted(@NonNull Context context, int[] types) {
        PermissionCheckUtil checkUtil = PermissionCheckUtil.getInstance(context);
        for (int type : types) {
            if (checkUtil.checkPermission(context, type) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether every permission the call show needs is granted.
     */
    public boolean scanSpecialPermissions() {
        return allGranted(BaseApplication.getContext(), CALL_SHOW_PERMISSIONS);
    }

    /**
     * Opens the fix page for the call-show permissions; the listener hears whether all of them are
     * granted when the page closes.
     */
    public void startPermissionFixProcess(@NonNull Activity activity, final AutoFixResultListener listener) {
        LockPermissionFixActivity.start(activity, "来电秀权限设置", CALL_SHOW_PERMISSIONS,
                new LockPermissionFixActivity.PermissionFixListener() {
                    @Override
                    public void onPermissionFixResult(boolean success) {
                        if (listener != null) {
                            listener.onAutoFixResult(success);
                        }
                    }
                });
    }

    /**
     * Opens the fix page for the lock-screen permissions; listener may be null.
     */
    public void openLockPermissionFixPage(LockPermissionFixActivity.PermissionFixListener listener) {
        LockPermissionFixActivity.start(BaseApplication.getContext(), "锁屏权限设置",
                LockScreenPermissionManager.LOCK_SCREEN_PERMISSIONS, listener);
    }

    public interface AutoFixResultListener {
        void onAutoFixResult(boolean result);
    }
}
