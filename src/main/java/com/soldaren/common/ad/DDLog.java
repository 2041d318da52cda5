/*
 * Static wrappers that pass tag and message unchanged to common.log.DDLog; the class cannot be
 * instantiated.
 */
package com.soldaren.common.ad;

/**
 * 广告模块的日志，输出交给 common.log.DDLog
 */
public class DDLog {

    private DDLog() {
    }

    public static void d(String tag, String msg) {
        com.soldaren.common.log.DDLog.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        com.soldaren.common.log.DDLog.e(tag, msg);
    }
}
