/*
 * Starts uploads on one lazily created TaskExecutor that all calls share. upload checks the
 * arguments, builds an UploadRequest from the params' bucket, object name and token, wraps it in
 * an UploadTask and queues it. cancelAll shuts that executor down and clears it, so the next
 * upload creates a fresh one.
 */
package com.netease.nimlib.net.upload.task;

import android.content.Context;

import com.netease.nimlib.net.nos.upload.exception.UploadException;
import com.netease.nimlib.net.upload.file.FileUtils;
import com.netease.nimlib.net.nos.upload.request.UploadRequest;
import com.netease.nimlib.net.upload.result.UploadCallback;
import com.netease.nimlib.net.upload.result.UploadParams;
import com.netease.nimlib.thread.executor.TaskExecutor;

import java.io.File;

public class UploadManager {
    
    private static TaskExecutor uploadExecutor;
    
    public static void cancelAll() {
        if (uploadExecutor != null) {
            uploadExecutor.shutdown();
            uploadExecutor = null;
        }
    }
    
    public static UploadTask upload(Context context, File file, Object scene, String bizToken, String bucketName,
                                    UploadParams params, UploadCallback callback) throws UploadException {
        // Throws UploadException before anything is built or queued, so no task exists when an
        // argument is missing.
        FileUtils.checkParams(context, file, scene, params, callback);
        UploadRequest request = new UploadRequest(context, params.getBucket(), params.getObjectName(), params.getToken(),
                file, scene, bizToken, bucketName, params);
        UploadTask uploadTask = new UploadTask(request, callback);
        getExecutor().execute(uploadTask);
        return uploadTask;
    }
    
    private static TaskExecutor getExecutor() {
        if (uploadExecutor == null) {
            uploadExecutor = new TaskExecutor("NosUploadManager", TaskExecutor.DEFAULT_CONFIG, true);
        }
        return uploadExecutor;
    }
    
}
