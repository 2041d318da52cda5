/*
 * Keeps the user's answers for three permission kinds as booleans in one private SharedPreferences
 * file, through a lazily created singleton. savePermissionConfirmResult routes a kind to its save
 * method, and each check method reads the same key back. Without an explicit default, a check
 * returns false.
 */
package com.soldaren.core.permissioncompat.confirm;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldaren.core.permissioncompat.Permissions;

public class PermissionConfirmManager {
    /**
     * Built from the context of the first getInstance call; later contexts are ignored, and the
     * dialog passes the application context.
     */
    private static PermissionConfirmManager instance;
    private SharedPreferences prefs;

    private final String prefsName = "permission_confirm",
            autoStartKey = "permission_auto_start",
            lockDisplayKey = "permission_lock_display",
            bgStartActivityKey = "permission_bg_start_activity";

    private PermissionConfirmManager(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    private boolean readBoolean(String key, boolean _default) {
        return prefs.getBoolean(key, _default);
    }

    private void writeBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // apply() writes to disk in the background, but readBoolean sees the new value at once.
        editor.apply();
    }

    /**
     * Double-checked locking: the outer test skips the lock once an instance exists, and the inner
     * test stops two threads that both saw null from each building one.
     */
    public static PermissionConfirmManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionConfirmManager.class) {
                if (instance == null) {
                    instance = new PermissionConfirmManager(context);
                }
            }
        }
        return instance;
    }

    public boolean checkAutoStart() {
        return checkAutoStart(false);
    }

    public boolean checkBgStartActivity() {
        return checkBgStartActivity(false);
    }

    public boolean checkLockedDisplay() {
        return checkLockedDisplay(false);
    }

    public void saveAutoStart(boolean result) {
        writeBoolean(autoStartKey, result);
    }

    public void saveBgStartActivity(boolean result) {
        writeBoolean(bgStartActivityKey, result);
    }

    public void saveLockedDisplay(boolean result) {
        writeBoolean(lockDisplayKey, result);
    }

    /**
     * Types other than these three fall through the switch and store nothing.
     */
    public void savePermissionConfirmResult(@ConfirmType int type, boolean result) {
        switch (type) {
            case Permissions.LOCK_DISPLAY:
                saveLockedDisplay(result);
                break;
            case Permissions.AUTO_START:
                saveAutoStart(result);
                break;
            case Permissions.BG_START_ACTIVITY:
                saveBgStartActivity(result);
                break;
        }
    }

    /**
     * Returns the stored answer, or _default if nothing was saved yet.
     */
    public boolean checkAutoStart(boolean _default) {
        return readBoolean(autoStartKey, _default);
    }

    public boolean checkBgStartActivity(boolean _default) {
        return readBoolean(bgStartActivityKey, _default);
    }

    public boolean checkLockedDisplay(boolean _default) {
        return readBoolean(lockDisplayKey, _default);
    }
}
