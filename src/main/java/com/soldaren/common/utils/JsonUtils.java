/*
 * Reads fields from org.json objects without throwing. The string getters check that the field
 * exists and isn't JSON null before calling optString. The number and boolean getters pass
 * json.opt(key) to ConvertUtils, so a value stored as text, such as "12", still reads as 12. The
 * overloads that take a String parse it first and return the default when it isn't a JSON object.
 */
package com.soldaren.common.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 从JSONObject中安全取值：对象为null、没有该字段或类型不符时返回默认值
 */
public class JsonUtils {

    private JsonUtils() {
    }

    public static String getString(JSONObject json, String key) {
        return getString(json, key, null);
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        // Missing and JSON-null fields both give the default, while other non-string values come
        // back as text through optString.
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    /**
     * 从JSON文本中取值，文本不是JSON对象时返回null
     */
    public static String getString(String json, String key) {
        return getString(json, key, null);
    }

    public static String getString(String json, String key, String defaultValue) {
        if (StringUtils.isEmpty(json)) {
            return defaultValue;
        }
        try {
            // new JSONObject throws for an array or malformed text, and both cases become the
            // default.
            return getString(new JSONObject(json), key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int getInt(JSONObject json, String key) {
        return getInt(json, key, 0);
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        if (json == null || key == null) {
            return defaultValue;
        }
        // opt returns null for a missing key and JSONObject.NULL for a JSON null; the text of
        // JSONObject.NULL is "null", which fails to parse, so both cases fall back to the default.
        return ConvertUtils.convertToInt(json.opt(key), defaultValue);
    }

    public static long getLong(JSONObject json, String key) {
        return getLong(json, key, 0L);
    }

    public static long getLong(JSONObject json, String key, long defaultValue) {
        if (json == null || key == null) {
            return defaultValue;
        }
        return ConvertUtils.convertToLong(json.opt(key), defaultValue);
    }

    public static double getDouble(JSONObject json, String key) {
        if (json == null || key == null) {
            return 0;
        }
        // There is no overload with a default here, so a missing or unparseable field gives 0.
        return ConvertUtils.convertToDouble(json.opt(key), 0);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return getBoolean(json, key, false);
    }

    /**
     * true/false，或数字（非0为true）
     */
    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        if (json == null || key == null) {
            return defaultValue;
        }
        // "true", 1 or "1.0" read as true, while "no" gives the default.
        return ConvertUtils.convertToBoolean(json.opt(key), defaultValue);
    }

    /**
     * 字段文本的UTF-8字节，没有时返回null
     */
    public static byte[] getBytes(JSONObject json, String key) {
        // Goes through the JSONObject getString, so a missing or null field gives null rather than
        // an empty array.
        String value = getString(json, key, null);
        return value == null ? null : value.getBytes(StandardCharsets.UTF_8);
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        // optJSONObject returns null when the field is absent or holds a value of another type.
        return json == null || key == null ? null : json.optJSONObject(key);
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return json == null || key == null ? null : json.optJSONArray(key);
    }
}
