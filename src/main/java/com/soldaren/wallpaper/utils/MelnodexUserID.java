package com.soldaren.wallpaper.utils;

/**
 * 设备用户id（android id）。同意隐私协议前为空，由 AppDepend.resetUserID 读取后写入
 */
public class MelnodexUserID {
    public static volatile String ANDROID_ID = "";

    private MelnodexUserID() {
    }
}
