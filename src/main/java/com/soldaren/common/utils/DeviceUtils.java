/*
 * Reads android.os.Build fields to spot device makers and to check for 64-bit ABI support.
 */
package com.soldaren.common.utils;

import android.os.Build;

public class DeviceUtils {

    private DeviceUtils() {
    }

    public static boolean isHuawei() {
        // Matches manufacturer "huawei" or brand "honor", ignoring case, so devices from either
        // brand count.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 设备是否支持64位ABI
     */
    public static boolean is64ABI() {
        return Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }
}
