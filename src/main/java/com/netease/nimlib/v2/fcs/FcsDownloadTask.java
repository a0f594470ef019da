/*
 * Download task that also carries an integer task id, set through the ProgressSetter method, which
 * FcsNextManager uses to group tasks it may later stop together.
 */
package com.netease.nimlib.v2.fcs;

import com.netease.nimlib.net.http.download.DownloadTask;
import com.netease.nimlib.net.http.download.DownloadCallback;
import com.netease.nimlib.v2.download.ProgressSetter;

/**
 * 封装DownloadTask, 添加taskId字段
 */
public class FcsDownloadTask extends DownloadTask implements ProgressSetter {

    /**
     * Stays 0 until setProgress is called.
     */
    private int taskId;

    public FcsDownloadTask(String downloadUrl, String filePath, DownloadCallback callback) {
        super(downloadUrl, filePath, callback);
    }

    public int getTaskId() {
        return taskId;
    }

    @Override
    public void setProgress(int taskId) {
        this.taskId = taskId;
    }
}
