/*
 * Gives callers that may hold a null collection one null-safe emptiness check.
 */
package com.soldaren.common.utils;

import java.util.Collection;

public class ListUtils {

    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
