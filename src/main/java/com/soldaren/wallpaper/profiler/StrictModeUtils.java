/*
 * Static helper holding a strict-mode setup hook whose body is empty, so calling it has no effect.
 */
package com.soldaren.wallpaper.profiler;

/**
 * strictmode辅助类
 */
public class StrictModeUtils {
    public static void initStrictMode() {
    }
}
