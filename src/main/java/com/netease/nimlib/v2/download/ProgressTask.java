/*
 * Extends DownloadTask with an integer progress value that callers set through ProgressSetter and
 * read back with getProgress; the value starts at 0.
 */
package com.netease.nimlib.v2.download;

import com.netease.nimlib.net.http.download.DownloadCallback;
import com.netease.nimlib.net.http.download.DownloadTask;

public class ProgressTask extends DownloadTask implements ProgressSetter {
    private int progress;

    public ProgressTask(String url, String path, DownloadCallback callback) {
        super(url, path, callback);
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
    }
}
