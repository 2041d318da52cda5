/*
 * Key-value cache operations that CacheMemory implements over its in-memory store.
 */
package com.soldaren.common.cache;

public interface InternalCache {
	void clear();
	boolean contains(String key);
	Object get(String key);
	void put(String key, Object value);
	void remove(String key);
}
