/*
 * Process-wide singleton that holds in-flight work under string keys: upload tasks and transfer
 * tasks sit in two separate concurrent maps, and long URLs sit in a bounded cache. A caller stores
 * an entry with a put method and later claims it with the matching remove method. That remove
 * returns the stored object and drops it, so a second remove for the same key returns null.
 */
package com.netease.nimlib.v2.storage;

import android.util.LruCache;

import com.netease.nimlib.net.upload.UploadManager;
import com.netease.nimlib.v2.transfer.TransferManager;

import java.util.concurrent.ConcurrentHashMap;

public class UploadTaskRegistry {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static UploadTaskRegistry INSTANCE = new UploadTaskRegistry();
    private ConcurrentHashMap<String, UploadManager.UploadTask> pendingRequests = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, TransferManager.TransferTask> pendingCallbacks = new ConcurrentHashMap<>();
    /**
     * Holds at most 100 entries and evicts the least recently used first, so getLongUrl can return
     * null for a key that was stored earlier.
     */
    private LruCache<String, String> stringCache = new LruCache<>(100);

    private UploadTaskRegistry() {
    }

    public static UploadTaskRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * A put with an existing key replaces the earlier task, and ConcurrentHashMap rejects a null
     * key or value with a NullPointerException.
     */
    public void putUploadTask(String key, UploadManager.UploadTask request) {
        this.pendingRequests.put(key, request);
    }

    public UploadManager.UploadTask removeUploadTask(String key) {
        return this.pendingRequests.remove(key);
    }

    public void putTask(String key, TransferManager.TransferTask callback) {
        this.pendingCallbacks.put(key, callback);
    }

    public TransferManager.TransferTask removeTask(String key) {
        return this.pendingCallbacks.remove(key);
    }

    public void putLongUrl(String key, String value) {
        this.stringCache.put(key, value);
    }

    public String getLongUrl(String key) {
        return this.stringCache.get(key);
    }
}
