/*
 * Process-wide singleton that keeps AI request bookkeeping in memory. It holds requests with a
 * timestamp keyed by request id, per-target sets of entries ordered by index, two bounded LRU key
 * sets and a set of flagged ids. The maps are concurrent and the key and flag methods are
 * synchronized. Every method that takes an id ignores a null or empty one, returning null, 0 or
 * false as its type needs. clear empties only the request and sorted maps, so LRU keys and flags
 * survive it.
 */
package com.netease.nimlib.ai;

import android.text.TextUtils;

import com.netease.nimlib.ai.model.AIRequest;
import com.netease.nimlib.ai.cache.RequestEntry;
import com.netease.nimlib.ai.cache.SortedEntry;
import com.netease.nimlib.util.LruCache;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class AIRequestCache {

    /**
     * LruCache sizes here are 1000 ids for keyLru and 100 for shortKeyLru.
     */
    private final LruCache<String> keyLru = new LruCache<>(1000);
    private final LruCache<String> shortKeyLru = new LruCache<>(100);
    private final ConcurrentHashMap<String, RequestEntry> requestMap = new ConcurrentHashMap<>();
    /**
     * Maps a target id to its entries kept in index order; the sets are created lazily by
     * putSorted and putSortedList.
     */
    private final ConcurrentHashMap<String, SortedSet<SortedEntry>> sortedSetMap = new ConcurrentHashMap<>();
    /**
     * The set is synchronized itself and is also reached only through synchronized methods.
     */
    private Set<String> flaggedKeys = Collections.synchronizedSet(new HashSet<>());

    public static AIRequestCache getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final AIRequestCache instance = new AIRequestCache();
    }

    private AIRequestCache() {
    }

    public void release() {
    }

    public void clear() {
        requestMap.clear();
        sortedSetMap.clear();
    }

    public void putRequest(AIRequest request, long time) {
        if (request == null || TextUtils.isEmpty(request.getRequestId())) {
            return;
        }
        // An existing entry is updated in place, so anyone holding that RequestEntry sees the new
        // request and time.
        RequestEntry entry = requestMap.get(request.getRequestId());
        if (entry != null) {
            entry.setRequest(request);
            entry.setTime(time);
        } else {
            requestMap.put(request.getRequestId(), new RequestEntry(request, time));
        }
    }

    public void updateTime(String requestId, long time) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        RequestEntry entry = requestMap.get(requestId);
        if (entry != null) {
            entry.setTime(time);
        }
    }

    public void removeRequest(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        requestMap.remove(requestId);
    }

    public AIRequest getRequest(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            return null;
        }
        RequestEntry entry = requestMap.get(requestId);
        if (entry == null) {
            return null;
        }
        return entry.getRequest();
    }

    /**
     * Returns 0 for an unknown id, which cannot be told apart from a stored time of 0.
     */
    public long getRequestTime(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            return 0;
        }
        RequestEntry entry = requestMap.get(requestId);
        if (entry == null) {
            return 0;
        }
        return entry.getTime();
    }

    /**
     * A null or empty list creates nothing and returns the current set, which may be null.
     */
    public SortedSet<SortedEntry> putSortedList(String targetId, List<SortedEntry> list) {
        if (TextUtils.isEmpty(targetId)) {
            return null;
        }
        if (list == null || list.isEmpty()) {
            return sortedSetMap.get(targetId);
        }
        SortedSet<SortedEntry> entrySet = sortedSetMap.get(targetId);
        // The comparator looks only at index, so an entry whose index is already present counts as
        // a duplicate: adding a second index 3 leaves the first one in place and the size
        // unchanged.
        if (entrySet == null) {
            // entries are ordered by their index
            entrySet = Collections.synchronizedSortedSet(new TreeSet<>((o1, o2) -> o1.getIndex() - o2.getIndex()));
            sortedSetMap.put(targetId, entrySet);
        }
        entrySet.addAll(list);
        return entrySet;
    }

    /**
     * Same rules as putSortedList, for a single entry; a null entry returns the existing set or
     * null.
     */
    public SortedSet<SortedEntry> putSorted(String targetId, SortedEntry entry) {
        if (TextUtils.isEmpty(targetId)) {
            return null;
        }
        if (entry == null) {
            return sortedSetMap.get(targetId);
        }
        SortedSet<SortedEntry> entrySet = sortedSetMap.get(targetId);
        if (entrySet == null) {
            entrySet = Collections.synchronizedSortedSet(new TreeSet<>((o1, o2) -> o1.getIndex() - o2.getIndex()));
            sortedSetMap.put(targetId, entrySet);
        }
        entrySet.add(entry);
        return entrySet;
    }


    /**
     * Drops the whole ordered set for the target, so the next put starts an empty one.
     */
    public void removeSorted(String targetId) {
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        sortedSetMap.remove(targetId);
    }

    public SortedSet<SortedEntry> getSorted(String targetId) {
        if (TextUtils.isEmpty(targetId)) {
            return null;
        }
        return sortedSetMap.get(targetId);
    }

    public synchronized void addShortKey(String targetId) {
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        shortKeyLru.put(targetId);
    }

    public synchronized boolean containsShortKey(String targetId) {
        if (TextUtils.isEmpty(targetId)) {
            return false;
        }
        return shortKeyLru.contains(targetId);
    }

    public synchronized void addKey(String targetId) {
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        keyLru.put(targetId);
    }

    public synchronized void removeKey(String targetId) {
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        keyLru.remove(targetId);
    }

    public synchronized boolean containsKey(String targetId) {
        if (TextUtils.isEmpty(targetId)) {
            return false;
        }
        return keyLru.contains(targetId);
    }

    /**
     * Flags are not cleared by clear(); only removeFlag removes an id.
     */
    public synchronized void addFlag(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        flaggedKeys.add(id);
    }

    public synchronized boolean isFlagged(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        return flaggedKeys.contains(id);
    }

    public synchronized void removeFlag(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        flaggedKeys.remove(id);
    }
}
