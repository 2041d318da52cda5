/*
 * Reads a system property through reflection and treats an unset or unreadable value as the
 * caller's default.
 */
package com.soldaren.core.permissioncompat.utils;

import java.lang.reflect.Method;

/**
 * 读取系统属性（android.os.SystemProperties，隐藏 API）
 */
public class SystemPropertiesUtil {
    private SystemPropertiesUtil() {
    }

    /**
     * Returns defaultValue when the property is unset (empty) or cannot be read.
     */
    public static String get(String key, String defaultValue) {
        try {
            // The class is reached by reflection. A missing class or method, or a failed invoke,
            // lands in the catch and returns defaultValue.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, defaultValue);
            // An empty result counts as unset, so get(key, "x") returns "x" even when the hidden
            // method hands back "".
            return value == null || value.isEmpty() ? defaultValue : value;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
