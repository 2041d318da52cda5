/*
 * Process-wide in-memory cache behind InternalCache, backed by one LruCache that evicts least
 * recently used entries once its size budget is exceeded. getInstance creates the single instance
 * lazily with double-checked locking, and all methods share its memoryCache.
 */
package com.soldaren.common.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

public class CacheMemory implements InternalCache {

	/**
	 * Marked volatile so that the unlocked read in getInstance sees a fully constructed instance.
	 */
	private static volatile CacheMemory instance;
	private LruCache<String, Object> memoryCache;

	private CacheMemory() {
		long maxMemory = Runtime.getRuntime().maxMemory();
		// The capacity is one eighth of the maximum heap. For example, a 268435456-byte heap gives
		// 33554432. A bitmap counts by its bytes; any other object counts as one.
		int cacheSize = (int) (maxMemory / 8);
		memoryCache = new LruCache<String, Object>(cacheSize) {
			@Override
			protected int sizeOf(String key, Object value) {
				return value instanceof Bitmap ? ((Bitmap) value).getByteCount() : 1;
			}
		};
	}

	public static CacheMemory getInstance() {
		if (instance == null) {
			synchronized (CacheMemory.class) {
				if (instance == null) {
					instance = new CacheMemory();
				}
			}
		}
		return instance;
	}

	@Override
	public void clear() {
		memoryCache.evictAll();
	}

	@Override
	public boolean contains(String key) {
		// A hit also marks the entry as recently used, so calling contains changes the eviction
		// order.
		return memoryCache.get(key) != null;
	}

	@Override
	public Object get(String key) {
		return memoryCache.get(key);
	}

	@Override
	public synchronized void put(String key, Object value) {
		// Null or empty keys are dropped silently, while a null value would make LruCache.put
		// throw.
		if (TextUtils.isEmpty(key)) {
			return;
		}
		if (memoryCache.get(key) != null) {
			memoryCache.remove(key);
		}
		memoryCache.put(key, value);
	}

	@Override
	public void remove(String key) {
		if (memoryCache.get(key) != null) {
			memoryCache.remove(key);
		}
	}

	public synchronized <T> T get(String key, Class<T> type) {
		try {
			Object value = memoryCache.get(key);
			return (T) value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
