/*
 * Holds server-pushed settings in a key-value map that static getters read as typed values with a
 * caller default. The first getInstance call fills the map from a JSON file in the app files dir,
 * publishes the instance, then starts one background request. A reply carrying a config object
 * replaces the whole map, rewrites the file, stores the reply's version and notifies listeners on
 * the main thread. Failures are logged and leave the values already loaded in place.
 */
package com.soldaren.wallpaper.kernel;

import android.content.Context;

import com.soldaren.common.AppExecutors;
import com.soldaren.common.config.IServerConfig;
import com.soldaren.common.log.DDLog;
import com.soldaren.common.net.ApiResponse;
import com.soldaren.common.utils.ConvertUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.utils.StringUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 服务端在线配置（广告开关、分享域名等）。第一次取用时先同步读入本地缓存，
 * 再在网络线程向服务端（DataManager.getConfig）请求最新配置；更新成功后写回缓存并在主线程通知监听者。
 * 服务端返回 {err, data: {ver, config: {key: value}}}。
 */
public class ServerConfig implements IServerConfig {
    private static final String TAG = "ServerConfig";
    private static final String CACHE_FILE_NAME = "server_config.json";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static volatile ServerConfig sInstance;

    /**
     * 配置项，值为服务端 JSON 中的原类型（字符串、数字、布尔、JSON 对象）；调试页 AdTestActivity 通过反射直接改写
     */
    private final Map<String, Object> mConfig = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so notifyListeners walks a snapshot and a listener may remove itself inside
     * its callback.
     */
    private final List<IConfigListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Set only after a server reply with a config object has been applied; loading the cache never
     * sets it.
     */
    private volatile boolean mUpdateComplete = false;
    private volatile boolean mUpdating = false;

    private ServerConfig() {
    }

    public static ServerConfig getInstance() {
        if (sInstance == null) {
            synchronized (ServerConfig.class) {
                if (sInstance == null) {
                    ServerConfig config = new ServerConfig();
                    // The cache is applied before sInstance is published, so callers never get the
                    // instance before the cached values are in it; update only queues work and
                    // returns.
                    config.loadCache();
                    sInstance = config;
                    config.update();
                }
            }
        }
        return sInstance;
    }

    /**
     * 配置值的文本，没有该项时为 null
     */
    public String getConfig(String key) {
        // Values keep their JSON types, so String.valueOf gives "true" for a boolean, "3" for a
        // number and JSON text for an object.
        Object value = key == null ? null : mConfig.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static String getString(String key, String defaultValue) {
        // The text, or null for a missing key, goes with the default to ConvertUtils, which does
        // the conversion.
        return ConvertUtils.convertToString(getInstance().getConfig(key), defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return ConvertUtils.convertToInt(getInstance().getConfig(key), defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return ConvertUtils.convertToLong(getInstance().getConfig(key), defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return ConvertUtils.convertToBoolean(getInstance().getConfig(key), defaultValue);
    }

    /**
     * 本次启动是否已从服务端更新过配置
     */
    public boolean isUpdateComplete() {
        return mUpdateComplete;
    }

    public void addConfigListener(IConfigListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void delConfigListener(IConfigListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 向服务端请求最新配置，正在请求时不重复发起
     */
    public void update() {
        // The flag is cleared in the finally block, so after a finished or failed request a later
        // call can try again.
        if (mUpdating) {
            return;
        }
        mUpdating = true;
        AppExecutors.getInstance().networkIO().execute(() -> {
            try {
                // Sends the version stored from the last applied reply; that reply's "ver"
                // replaces it below.
                String version = String.valueOf(AppDepend.Ins.provideDataManager().getServiceConfigVersion());
                ApiResponse<byte[]> response = AppDepend.Ins.provideDataManager().getConfig(version).execute();
                if (response.isSucceed() && response.getData() != null) {
                    String text = new String(response.getData(), UTF_8);
                    JSONObject data = new JSONObject(text).optJSONObject("data");
                    JSONObject config = data == null ? null : data.optJSONObject("config");
                    // A reply without data.config changes nothing and leaves the update marked
                    // incomplete.
                    if (config != null) {
                        apply(config);
                        // Only the inner config object is written, which is the shape loadCache
                        // passes straight to apply.
                        FileUtils.saveFile(getCacheFile().getPath(), config.toString());
                        AppDepend.Ins.provideDataManager().setServiceConfigVersion(data.optInt("ver"));
                        mUpdateComplete = true;
                        // Listeners run on the main thread after the new values are already in the
                        // map.
                        AppExecutors.getInstance().mainThread().execute(this::notifyListeners);
                    }
                } else {
                    DDLog.w(TAG, "update failed: " + response.getErr() + " " + response.getPrompt());
                }
            } catch (Exception e) {
                DDLog.e(TAG, "update failed: " + e.getMessage());
            } finally {
                mUpdating = false;
            }
        });
    }

    private void loadCache() {
        File file = getCacheFile();
        if (!file.exists()) {
            return;
        }
        String text = FileUtils.readString(file);
        // A missing or empty file leaves the map empty; malformed JSON is logged and skipped.
        if (StringUtils.isEmpty(text)) {
            return;
        }
        try {
            apply(new JSONObject(text));
        } catch (Exception e) {
            DDLog.e(TAG, "bad cache: " + e.getMessage());
        }
    }

    /**
     * 用新配置替换现有配置：新的项写入，新配置里没有的项删除
     */
    private void apply(JSONObject config) {
        Map<String, Object> values = new HashMap<>();
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = config.opt(key);
            // Entries whose value is JSON null are left out, so such keys are also removed from
            // the map.
            if (value != null && value != JSONObject.NULL) {
                values.put(key, value);
            }
        }
        // Example: current {a:1, b:2} and new {a:5, c:true} gives {a:5, b:2, c:true} after putAll,
        // then {a:5, c:true} after retainAll. Putting first means a key present in both is never
        // briefly missing.
        mConfig.putAll(values);
        mConfig.keySet().retainAll(values.keySet());
    }

    private void notifyListeners() {
        for (IConfigListener listener : mListeners) {
            listener.OnConfigListener();
        }
    }

    private static File getCacheFile() {
        Context context = AppDepend.Ins.provideContext();
        return new File(context.getFilesDir(), CACHE_FILE_NAME);
    }
}
