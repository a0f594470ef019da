/*
 * Tracks which items were used recently, using an access-ordered LinkedHashMap that drops its
 * oldest entry whenever an insert pushes the size past capacity.
 */
package com.netease.nimlib.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 最近用过的至多 capacity 个元素，满了淘汰最久未用的；非线程安全
 */
public class LruCache<T> {

    private final LinkedHashMap<T, Boolean> items;

    public LruCache(final int capacity) {
        // Passing true orders entries by access, so the get inside contains also counts as a use:
        // with capacity 2, putting a and b, checking a, then putting c evicts b.
        items = new LinkedHashMap<T, Boolean>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<T, Boolean> eldest) {
                return size() > capacity;
            }
        };
    }

    public void put(T item) {
        items.put(item, Boolean.TRUE);
    }

    public void remove(T item) {
        items.remove(item);
    }

    public boolean contains(T item) {
        return items.get(item) != null;
    }
}
