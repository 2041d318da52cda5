/*
 * LinkedHashMap in insertion order that drops its eldest entry whenever an insertion pushes its
 * size past maxSize.
 */
package com.soldaren.common.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruMap<K,V> extends LinkedHashMap<K,V> {
	private int maxSize = 5;

	public LruMap(int maxSize) {
		super();
		this.maxSize = maxSize;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > maxSize;
	}
}
