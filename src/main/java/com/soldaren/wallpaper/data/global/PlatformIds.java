/*
 * Three public, non-final static identifiers for ad and promotion setup, which other code can
 * reassign.
 */
package com.soldaren.wallpaper.data.global;

public class PlatformIds {
    // 阿里百川的appkey
    public static String APPKEY = "YOUR_APPKEY";
    // 阿里百川广告位ID
    public static String ADZONEID = "YOUR_ADZONEID";

    //阿里百川活动推广：pid
    public static String PID = "YOUR_PID";
}
