/*
 * Converts between JSON text and objects with one shared Gson instance, returning null instead of
 * throwing when the text is empty, malformed or doesn't fit the target type.
 */
package com.soldaren.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import com.soldaren.common.duoduolist.MyArrayList;

import java.util.ArrayList;

/**
 * Gson转换，解析失败时返回null
 */
public class GsonUtils {
    /**
     * Gson instances are thread-safe, so this one static instance serves every call.
     */
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static <T> T jsonToBean(String json, Class<T> cls) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 把JSON数组解析为列表，不是数组或解析失败时返回null
     */
    public static <T> ArrayList<T> jsonToList(String json, Class<T> cls) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Elements are converted one at a time with cls because ArrayList<T> loses T at
            // runtime, so Gson couldn't build T items from the list type alone.
            JsonElement element = new JsonParser().parse(json);
            if (!element.isJsonArray()) {
                return null;
            }
            JsonArray array = element.getAsJsonArray();
            ArrayList<T> list = new ArrayList<>(array.size());
            // One bad element fails the whole list: its exception reaches the catch and null is
            // returned.
            for (JsonElement item : array) {
                list.add(GSON.fromJson(item, cls));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 同 jsonToList，结果包装成 MyArrayList，失败时返回null
     */
    public static <T> MyArrayList<T> jsonToMyList(String json, Class<T> cls) {
        ArrayList<T> list = jsonToList(json, cls);
        // Passes the null from jsonToList through, so failure stays distinct from an empty JSON
        // array, which gives a non-null result.
        return list == null ? null : new MyArrayList<>(list);
    }

    public static String toJsonString(Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            return GSON.toJson(obj);
        } catch (Exception e) {
            return null;
        }
    }
}
