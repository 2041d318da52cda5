/*
 * Null-tolerant string checks: null counts as empty, two nulls count as equal, and a null on
 * either side makes contains and isUrl false.
 */
package com.soldaren.common.utils;

/**
 * 字符串判断工具，null安全
 */
public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean contains(String str, String sub) {
        return str != null && sub != null && str.contains(sub);
    }

    /**
     * 是否是http或https网址
     */
    public static boolean isUrl(String str) {
        if (str == null) {
            return false;
        }
        String lower = str.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
