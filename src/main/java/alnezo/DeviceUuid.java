/*
 * Supplies a per-install identifier that stays the same across calls and restarts. getUuid returns
 * a static cache when one is present. Otherwise it loads the value from private SharedPreferences,
 * or generates and stores a random UUID when none is stored, and caches the result for the rest of
 * the process. All three methods synchronize on the class, so concurrent first calls produce one
 * id.
 */
package alnezo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUuid {
    private static String cachedUuid;
    private static String PREFS_NAME = "360sp";
    private static String KEY_UUID = "uuid";
    private static String DEFAULT_UUID = "default_sdk_uuid";

    //保存
    private synchronized static boolean saveUuid(Context context, String uuid) {
        try {
            SharedPreferences sharedPreferences =context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                sharedPreferences.edit().putString(KEY_UUID, uuid).apply();
                return true;
            }
        } catch (Throwable t) {}
        return  false;
    }

    // 读取
    private synchronized  static String loadUuid(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                // An empty result means no id has been saved yet, which tells getUuid to generate
                // one.
                return  sharedPreferences.getString(KEY_UUID, "");
            }
        } catch (Throwable t) {}
        // Reached only when preferences are null or throw. Because this default is non-empty,
        // getUuid caches it without generating or saving a new UUID.
        return  DEFAULT_UUID;
    }

    public synchronized static String getUuid(Context context) {
        if (cachedUuid == null) {
            try {
                String uuid = loadUuid(context);
                if (TextUtils.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString();
                    saveUuid(context, uuid);
                }
                cachedUuid = uuid;
            } catch (Throwable t) {
                cachedUuid = DEFAULT_UUID;
            }
        }
        return cachedUuid;

    }
}
