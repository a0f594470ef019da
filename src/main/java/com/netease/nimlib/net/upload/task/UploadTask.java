/*
 * A Runnable that runs an UploadRequest on an executor thread. The constructor attaches the
 * callback to the request, run performs the upload, and cancel and isUploading forward to the same
 * request.
 */
package com.netease.nimlib.net.upload.task;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.upload.file.FileUtils;
import com.netease.nimlib.net.nos.upload.request.UploadRequest;
import com.netease.nimlib.net.upload.result.UploadCallback;

public class UploadTask implements Runnable {
    
    private static final String TAG = FileUtils.getClassTag(UploadTask.class);
    
    private UploadRequest uploadRequest;
    
    public UploadTask(UploadRequest request, UploadCallback callback) {
        if (request == null)
            return;
        
        uploadRequest = request;
        request.setCallback(callback);
    }
    
    public void cancel() {
        Logger.info(TAG, "uploading is canceling");
        if (uploadRequest != null) {
            uploadRequest.cancel();
        }
    }
    
    /**
     * Reports false when the constructor was given no request.
     */
    public boolean isUploading() {
        return uploadRequest != null && uploadRequest.isUploading();
    }
    
    @Override
    public void run() {
        uploadRequest.upload();
    }
}
