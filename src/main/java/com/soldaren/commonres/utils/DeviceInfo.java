/*
 * Detects MIUI and its major version by reading a system property through reflection on the hidden
 * android.os.SystemProperties class. The reader trims the value and maps null or any reflection
 * failure to an empty string, so callers never see null.
 */
package com.soldaren.commonres.utils;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 系统ROM信息
 */
public class DeviceInfo {
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    private DeviceInfo() {
    }

    public static boolean isMIUI(Context context) {
        // MIUI is reported whenever the property is non-empty.
        return !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_NAME));
    }

    /**
     * MIUI大版本号，如"V12"返回"12"；不是MIUI时返回空串
     */
    public static String getMIUIVersion(Context context) {
        String name = getSystemProperty(KEY_MIUI_VERSION_NAME);
        // Strips one leading V of either case; an empty value stays empty, since getSystemProperty
        // never returns null.
        return name.startsWith("V") || name.startsWith("v") ? name.substring(1) : name;
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            // The receiver is null because get is static; the second argument is the default
            // returned when the key is unset.
            String value = (String) get.invoke(null, key, "");
            return value == null ? "" : value.trim();
        } catch (Exception e) {
            return "";
        }
    }
}
