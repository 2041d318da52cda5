/*
 * Stores the lock-screen settings (media path, enabled flag, voice flag and display type) as
 * key-value entries in the MmkvUtils.LOCK_SCREEN store, reached through one lazily created shared
 * instance. Each getter reads the store on every call and each setter writes straight to it. The
 * object holds no copy of the values, so a value one caller sets is what the next read returns
 * anywhere.
 */
package com.soldaren.lockscreen;

import com.soldaren.commonres.utils.MmkvUtils;

/**
 * 锁屏配置 Data
 */
public class LockScreenParamsData {

    private static final String KEY_PATH = "pref_lock_screen_path";

    private static final String KEY_ENABLE = "pref_lock_screen_enable";

    private static final String KEY_HAS_VOICE = "pref_lock_screen_has_voice";

    private static final String KEY_DISPLAY_TYPE = "pref_lock_screen_display_type";

    /**
     * Marked volatile so the double-checked lock in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile LockScreenParamsData instance;

    private LockScreenParamsData() {
    }

    public static LockScreenParamsData getInstance() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (LockScreenParamsData.class) {
                if (instance == null) {
                    instance = new LockScreenParamsData();
                }
            }
        }
        return instance;
    }

    public int getDisplayType() {
        // Display type reads 0 until setDisplayType has stored a value.
        return MmkvUtils.LOCK_SCREEN.decodeInt(KEY_DISPLAY_TYPE, 0);
    }

    public String getPath() {
        return MmkvUtils.LOCK_SCREEN.decodeString(KEY_PATH);
    }

    public boolean isEnable() {
        // Both boolean flags read false until their setter has stored a value.
        return MmkvUtils.LOCK_SCREEN.decodeBool(KEY_ENABLE, false);
    }

    public boolean isHasVoice() {
        return MmkvUtils.LOCK_SCREEN.decodeBool(KEY_HAS_VOICE, false);
    }

    public void setEnable(boolean enable) {
        MmkvUtils.LOCK_SCREEN.encode(KEY_ENABLE, enable);
    }

    public void setHasVoice(boolean hasVoice) {
        MmkvUtils.LOCK_SCREEN.encode(KEY_HAS_VOICE, hasVoice);
    }

    public void setPath(String path) {
        MmkvUtils.LOCK_SCREEN.encode(KEY_PATH, path);
    }

    public void setDisplayType(int displayType) {
        MmkvUtils.LOCK_SCREEN.encode(KEY_DISPLAY_TYPE, displayType);
    }
}
