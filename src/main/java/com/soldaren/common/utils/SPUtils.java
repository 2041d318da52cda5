/*
 * Reads, writes and deletes single values in one SharedPreferences file, named by the static
 * prefName. Every method opens that file anew with MODE_MULTI_PROCESS. A setPrefName call
 * therefore sends all later reads and writes to a different file, and values saved earlier stay in
 * the old one. Writers use commit, which blocks until the write finishes and returns whether it
 * succeeded.
 */
package com.soldaren.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreference的读取和保存操作入口
 * */
public class SPUtils {

    private SPUtils(){
    }

    /**
     * File name used by every method until setPrefName replaces it.
     */
    private static String prefName = "wallpaper.soldaren.com";

    public static void setPrefName(String name) {
        prefName = name;
    }

    /**
     * Removing an absent key is not an error; the result is commit's success flag.
     */
    public static boolean deletePrefString(Context ctx, String key) {
        SharedPreferences pref = ctx.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = pref.edit();
        edit.remove(key);
        return edit.commit();
    }

    /**
     * Returns defValue when the key is absent. A key stored under another type makes
     * SharedPreferences throw ClassCastException, and the same holds for every load method here.
     */
    public static boolean loadPrefBoolean(Context ctx, String key, boolean defValue) {
        SharedPreferences pref = ctx.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
        return pref.getBoolean(key, defValue);
    }

    public static float loadPrefFloat(Context ctx, String key, float defValue) {
        SharedPreferences pref = ctx.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
        return pref.getFloat(key, defValue);
    }

    public static int loadPrefInt(Context ctx, String key, int defValue) {
        SharedPreferences pref = ctx.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
        return pref.getInt(key, defValue);
    }

    public static long loadPrefLong(Context ctx, String key, long defValue) {
        SharedPreferences pref = ctx.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
        return pref.getLong(key, defValue);
    }

    /**
     * Returns null when the key is absent.
     */
    public static String loadPrefString(Context ctx, String key) {
        return loadPrefString(ctx, key, null);
    }

    public static String loadPrefString(Context ctx, String key, String defValue) {
        SharedPreferences pref = ctx.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
        return pref.getString(key, defValue);
    }

    /**
     * Returns false when the write fails; the in-memory value may already have changed.
     */
    public static boolean savePrefBoolean(Context ctx, String key, boolean value) {
        SharedPreferences pref = ctx.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(key, value);
        return edit.commit();
    }

    public static boolean savePrefFloat(Context ctx, String key, float value) {
        SharedPreferences pref = ctx.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = pref.edit();
        edit.putFloat(key, value);
        return edit.commit();
    }

    public static boolean savePrefInt(Context ctx, String key, int value) {
        SharedPreferences pref = ctx.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(key, value);
        return edit.commit();
    }

    public static boolean savePrefLong(Context ctx, String key, long value) {
        SharedPreferences pref = ctx.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = pref.edit();
        edit.putLong(key, value);
        return edit.commit();
    }

    /**
     * Saving a null string removes the key, so a later load returns its default.
     */
    public static boolean savePrefString(Context ctx, String key, String value) {
        SharedPreferences pref = ctx.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, value);
        return edit.commit();
    }
}
