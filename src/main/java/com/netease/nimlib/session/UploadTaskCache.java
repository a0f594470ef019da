/*
 * Process-wide singleton that tracks in-progress sends by message uuid in two concurrent maps. One
 * holds a flag for sends marked before any upload task exists, and the other holds the upload
 * tasks. hasUpload checks both maps, and removeUpload clears both, so one call ends tracking
 * whichever stage the send reached.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.net.upload.UploadManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 发送中消息的附件上传：按消息 uuid 记下进行中的发送和它的上传任务，用于拒绝重复发送和取消上传
 */
public class UploadTaskCache {

    private static final UploadTaskCache instance = new UploadTaskCache();

    /**
     * 发送中但还没有上传任务（或不需要上传）的消息
     */
    private final ConcurrentHashMap<String, Boolean> sending = new ConcurrentHashMap<>();

    private final ConcurrentHashMap<String, UploadManager.UploadTask> tasks = new ConcurrentHashMap<>();

    public static UploadTaskCache getInstance() {
        return instance;
    }

    public void markUploading(String uuid) {
        sending.put(uuid, Boolean.TRUE);
    }

    public boolean hasUpload(String uuid) {
        return sending.containsKey(uuid) || tasks.containsKey(uuid);
    }

    public void putUpload(String uuid, UploadManager.UploadTask task) {
        tasks.put(uuid, task);
    }

    public UploadManager.UploadTask getUploadTask(String uuid) {
        // ConcurrentHashMap.get throws on a null key, so a null uuid is answered with null before
        // the lookup.
        return uuid == null ? null : tasks.get(uuid);
    }

    public void removeUpload(String uuid) {
        sending.remove(uuid);
        tasks.remove(uuid);
    }
}
