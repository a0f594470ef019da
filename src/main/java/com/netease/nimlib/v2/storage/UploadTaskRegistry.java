package com.netease.nimlib.v2.storage;

import android.util.LruCache;

import com.netease.nimlib.net.upload.UploadManager;
import com.netease.nimlib.v2.nos.NosTransferManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide singleton keyed by caller-chosen strings. Requests and callbacks stay held until
 * removed, so each put needs a matching remove or the entry lives as long as the process.
 * ConcurrentHashMap rejects null keys and values with NullPointerException.
 */
public class UploadTaskRegistry {
    private static UploadTaskRegistry INSTANCE = new UploadTaskRegistry();
    private ConcurrentHashMap<String, UploadManager.Request> pendingRequests = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, NosTransferManager.Callback> pendingCallbacks = new ConcurrentHashMap<>();
    /**
     * Holds at most 100 entries and evicts the least recently used first, so getString can return
     * null for a key that was stored earlier.
     */
    private LruCache<String, String> stringCache = new LruCache<>(100);

    private UploadTaskRegistry() {
    }

    public static UploadTaskRegistry getInstance() {
        return INSTANCE;
    }

    public void putRequest(String key, UploadManager.Request request) {
        this.pendingRequests.put(key, request);
    }

    public UploadManager.Request removeRequest(String key) {
        return this.pendingRequests.remove(key);
    }

    public void putCallback(String key, NosTransferManager.Callback callback) {
        this.pendingCallbacks.put(key, callback);
    }

    public NosTransferManager.Callback removeCallback(String key) {
        return this.pendingCallbacks.remove(key);
    }

    public void putString(String key, String value) {
        this.stringCache.put(key, value);
    }

    public String getString(String key) {
        return this.stringCache.get(key);
    }
}
