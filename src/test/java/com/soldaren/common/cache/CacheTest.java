package com.soldaren.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    @Test
    public void lruMapEvictsOldestInsertedOverMaxSize() {
        LruMap<String, Integer> map = new LruMap<>(2);
        map.put("a", 1);
        map.put("b", 2);
        map.get("a");
        map.put("c", 3);
        assertEquals(Arrays.asList("b", "c"), Arrays.asList(map.keySet().toArray()));
    }

    @Test
    public void cacheMemoryPutReplaceRemoveAndIgnoresEmptyKeys() {
        CacheMemory cache = CacheMemory.getInstance();
        cache.clear();
        cache.put("k", "v1");
        cache.put("k", "v2");
        cache.put("", "ignored");
        assertEquals("v2", cache.get("k", String.class));
        assertFalse(cache.contains(""));
        cache.remove("k");
        assertNull(cache.get("k"));
        cache.put("x", 1);
        cache.clear();
        assertFalse(cache.contains("x"));
        assertTrue(cache instanceof InternalCache);
    }
}
