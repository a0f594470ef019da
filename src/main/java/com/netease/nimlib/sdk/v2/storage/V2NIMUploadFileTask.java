/*
 * Pairs an upload's id with the parameters it was created from, and is the handle that links
 * uploadFile and cancelUploadFile; both values are fixed at construction.
 */
package com.netease.nimlib.sdk.v2.storage;

import java.io.Serializable;

/**
 * 文件上传任务，taskId 用于取消上传
 */
public class V2NIMUploadFileTask implements Serializable {

    private final String taskId;

    private final V2NIMUploadFileParams uploadParams;

    public V2NIMUploadFileTask(String taskId, V2NIMUploadFileParams uploadParams) {
        this.taskId = taskId;
        this.uploadParams = uploadParams;
    }

    public String getTaskId() {
        return taskId;
    }

    public V2NIMUploadFileParams getUploadParams() {
        return uploadParams;
    }
}
