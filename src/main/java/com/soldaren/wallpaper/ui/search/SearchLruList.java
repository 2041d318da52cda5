/*
 * An ArrayList kept newest-first with at most maxSize entries. addFirst moves an entry to the
 * front, addAll appends only entries that are missing and non-null, and both then drop entries
 * from the tail.
 */
package com.soldaren.wallpaper.ui.search;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 搜索历史：最新的在最前，重复的词移到最前，超过容量时丢掉最旧的
 */
public class SearchLruList<E> extends ArrayList<E> {
    private final int maxSize;

    public SearchLruList(int maxSize) {
        this.maxSize = maxSize;
    }

    public void addFirst(E e) {
        // With maxSize 3 and [a, b, c], addFirst(b) gives [b, a, c]; addFirst(d) then gives [d, b,
        // a, c], which is trimmed to [d, b, a].
        remove(e);
        add(0, e);
        trim();
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        if (c == null) {
            return false;
        }
        for (E e : c) {
            if (e != null && !contains(e)) {
                add(e);
            }
        }
        trim();
        return true;
    }

    private void trim() {
        while (size() > maxSize) {
            remove(size() - 1);
        }
    }
}
