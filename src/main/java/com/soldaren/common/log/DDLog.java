package com.soldaren.common.log;

import android.util.Log;

/**
 * 日志输出入口，统一加前缀，可整体关闭
 */
public class DDLog {
    private static final String PREFIX = "DD_";
    private static boolean enabled = true;

    private DDLog() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (enabled) {
            Log.w(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(PREFIX + tag, String.valueOf(msg));
        }
    }
}
