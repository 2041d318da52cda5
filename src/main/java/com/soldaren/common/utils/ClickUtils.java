/*
 * Throttles clicks across the whole app with one shared timestamp: isFastClick records each
 * accepted click and reports any click that comes within 500 ms of the last accepted one.
 */
package com.soldaren.common.utils;

import android.os.SystemClock;

/**
 * 防止重复点击
 */
public class ClickUtils {
    private static final long MIN_CLICK_INTERVAL = 500;
    /**
     * Shared by every caller, and 0 means no click yet. Rejected clicks don't update it, so for
     * clicks at 1000, 1300 and 1600 ms the second is rejected and the third is accepted.
     */
    private static long lastClickTime;

    private ClickUtils() {
    }

    /**
     * 距上次点击不足500ms时返回true（本次点击应忽略）
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
