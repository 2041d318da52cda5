/*
 * Opens three named MMKV stores in multi-process mode when the class loads, so MMKV must already
 * be initialized before any field here is first used.
 */
package com.soldaren.commonres.utils;

import com.tencent.mmkv.MMKV;

/**
 * 各模块的MMKV存储，多进程共享（动态壁纸和锁屏运行在其它进程）
 */
public class MmkvUtils {
    public static final MMKV WALLPAPER = MMKV.mmkvWithID("wallpaper", MMKV.MULTI_PROCESS_MODE);
    public static final MMKV LIVE_WALLPAPER = MMKV.mmkvWithID("live_wallpaper", MMKV.MULTI_PROCESS_MODE);
    public static final MMKV LOCK_SCREEN = MMKV.mmkvWithID("lock_screen", MMKV.MULTI_PROCESS_MODE);

    private MmkvUtils() {
    }
}
