package com.soldaren.core.permissioncompat;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * 锁屏所需特殊权限
 */
public class LockScreenPermissionManager {
    /**
     * The lock screen is an activity started from the background on screen-off and shown over the
     * keyguard, by a service that must come back after a reboot.
     */
    static final int[] LOCK_SCREEN_PERMISSIONS = {Permissions.BG_START_ACTIVITY, Permissions.LOCK_DISPLAY,
            Permissions.AUTO_START};

    private static final LockScreenPermissionManager instance = new LockScreenPermissionManager();

    private LockScreenPermissionManager() {
    }

    public static LockScreenPermissionManager getInstance() {
        return instance;
    }

    /**
     * Whether every permission the lock screen needs is granted.
     */
    public boolean scanSpecialPermissions(@NonNull Activity activity) {
        return PermissionCompat.allGranted(activity.getApplicationContext(), LOCK_SCREEN_PERMISSIONS);
    }
}
