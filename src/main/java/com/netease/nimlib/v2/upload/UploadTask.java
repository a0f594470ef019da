/*
 * Adapts a NOS upload request to Runnable so an executor can run it. The result callback is
 * attached at construction, and cancel and status queries are forwarded to the request.
 */
package com.netease.nimlib.v2.upload;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.upload.result.UploadCallback;
import com.netease.nimlib.v2.nos.lbs.NosUploadRequest;

/**
 * 上传任务类
 * 持有真实的上传实现
 */

public class UploadTask implements Runnable {
    private NosUploadRequest task;

    public UploadTask(NosUploadRequest nosUploadTask, UploadCallback callback) {
        // With a null request the task field stays null; cancel and isUploading both handle that
        // case.
        if (nosUploadTask == null) {
            return;
        }
        task = nosUploadTask;
        nosUploadTask.setCallback(callback);
    }

    @Override
    public void run() {
        task.upload();
    }

    /**
     * 取消上传
     */
    public void cancel() {
        Logger.info("V2UploadTask", "uploading is canceling");
        if (task != null) {
            task.cancel();
        }
    }

    public boolean isUploading() {
        if (task == null) {
            return false;
        }
        return task.isUploading();
    }
}
