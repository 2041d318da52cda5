/*
 * Keeps one process-wide LRU cache of decoded skin bitmaps, keyed by string.
 * SkinResHelper.getDrawable uses the image file path as the key and stores scaled bitmaps here.
 * Entries are weighed by their bitmap byte count, and the total is capped at the smaller of one
 * twentieth of the maximum heap and MAX_CACHE_SIZE.
 */
package com.soldaren.common.skin;

import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.soldaren.common.log.DDLog;

class SkinDrawableCache {

    /**
     * 8 * 1024 * 1024 * 3 / 2 = 12,582,912 bytes, which is 12 MiB.
     */
    private static final int MAX_CACHE_SIZE = 8 * 1024 * 1024 * 3 / 2;
    private static final String TAG = "SkinDrawableCache";

    private final LruCache<String, BitmapDrawable> cache;
    private static volatile SkinDrawableCache instance;

    private SkinDrawableCache() {
        // The cache takes the smaller of this value and MAX_CACHE_SIZE. With a 256 MiB heap this
        // is 13,421,772, so the 12,582,912 cap applies; with a 128 MiB heap it is 6,710,886, which
        // is used as is.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 20);

        DDLog.i(TAG, "cacheSize: " + cacheSize);

        DDLog.i(TAG, "MAX_CACHE_SIZE: " + MAX_CACHE_SIZE);

        cache = new LruCache<String, BitmapDrawable>(Math.min(cacheSize, MAX_CACHE_SIZE)) {
            @Override
            protected int sizeOf(@NonNull String key, @NonNull BitmapDrawable value) {
                // The size is measured in bytes, which matches the byte limit; a drawable with no
                // bitmap has size 0 and does not count toward the limit.
                if (value.getBitmap() != null) {
                    return value.getBitmap().getByteCount();
                }

                return 0;
            }
        };
    }

    /**
     * Double-checked locking on the volatile field creates exactly one instance even when the
     * first calls race.
     */
    public static SkinDrawableCache getInstance() {
        if (instance == null) {
            synchronized (SkinDrawableCache.class) {
                if (instance == null) {
                    instance = new SkinDrawableCache();
                }
            }
        }
        return instance;
    }

    public synchronized void putDrawable(String key, BitmapDrawable drawable) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (cache == null) {
            return;
        }

        // Before the put, any entry already stored under the key is removed.
        if (cache.get(key) != null) {
            cache.remove(key);
        }

        cache.put(key, drawable);

        DDLog.i(TAG, "put size: " + cache.size());
    }

    public void removeDrawable(String key) {
        if (cache != null && cache.get(key) != null) {
            cache.remove(key);

            DDLog.i(TAG, "remove size: " + cache.size());
        }
    }

    public BitmapDrawable getDrawable(String key) {

        if (cache != null) {
            return cache.get(key);
        }

        return null;
    }

    public boolean containsDrawable(String key) {

        return cache != null && cache.get(key) != null;
    }

    /**
     * evictAll empties the cache, so the logged size should be 0; the next getDrawable must decode
     * each file again.
     */
    public void clearCache() {
        if (cache != null) {
            cache.evictAll();

            DDLog.i(TAG, "clear size: " + cache.size());
        }
    }
}
