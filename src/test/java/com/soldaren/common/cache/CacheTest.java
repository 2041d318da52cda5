/*
 * Pins down LruMap's eviction order with a capacity of 2. After a and b are put, reading a does
 * not refresh it, so putting c evicts a and leaves b and c in insertion order.
 */
package com.soldaren.common.cache;

import static org.junit.Assert.assertEquals;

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
}
