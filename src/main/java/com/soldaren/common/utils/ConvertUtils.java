/*
 * Converts loosely typed values, such as raw JSON fields, to primitives and strings. Every
 * converter first calls text(), which trims toString() and treats blank text as missing, then
 * parses the result and falls back to the caller's default.
 */
package com.soldaren.common.utils;

/**
 * 类型转换，无法转换（null、空串、格式错误）时返回默认值
 */
public class ConvertUtils {

    private ConvertUtils() {
    }

    /**
     * Shared normalizer: null or whitespace-only input gives null, and anything else gives the
     * trimmed text.
     */
    private static String text(Object value) {
        if (value == null) {
            return null;
        }
        String s = value.toString().trim();
        return s.isEmpty() ? null : s;
    }

    public static int convertToInt(Object value, int defaultValue) {
        String s = text(value);
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // The cast truncates toward zero, so "3.9" gives 3, and values beyond the int range
            // saturate, so "3000000000" gives Integer.MAX_VALUE.
            try {
                // "12.0"这类小数形式取整
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static long convertToLong(Object value, long defaultValue) {
        String s = text(value);
        if (s == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                // Same decimal fallback as convertToInt, truncating and saturating at the long
                // range.
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static float convertToFloat(Object value, float defaultValue) {
        String s = text(value);
        if (s == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double convertToDouble(Object value, double defaultValue) {
        String s = text(value);
        if (s == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * "true"/"false"（不分大小写）或数字（非0为true），其它返回默认值
     */
    public static boolean convertToBoolean(Object value, boolean defaultValue) {
        String s = text(value);
        if (s == null) {
            return defaultValue;
        }
        if ("true".equalsIgnoreCase(s)) {
            return true;
        }
        if ("false".equalsIgnoreCase(s)) {
            return false;
        }
        try {
            // Any number that parses decides the result: "0" and "0.0" give false, while "2" gives
            // true.
            return Double.parseDouble(s) != 0;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * null时返回默认值，空串原样返回
     */
    public static String convertToString(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    /**
     * null或空白串时返回默认值
     */
    public static String convertToStringNoEmpty(Object value, String defaultValue) {
        String s = text(value);
        // The blank check uses the trimmed text, but the untrimmed toString() is returned, so " a
        // " keeps its spaces.
        return s == null ? defaultValue : value.toString();
    }
}
