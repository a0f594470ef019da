/*
 * An upload task handle that carries an argument payload and a callback. Its run does no work, and
 * its only state change is cancel. Cancel marks the task completed, passes it to the owning queue
 * and reports the cancellation with the original payload.
 */
package com.netease.nimlib.v2.fcs;

import com.netease.nimlib.biz.upload.AbstractV2FcsUploadManager;
import com.netease.nimlib.biz.upload.TaskItem;
import com.netease.nimlib.net.upload.UploadCallback;
import com.netease.nimlib.v2.upload.UploadTask;

public class FcsUploadTask extends UploadTask implements TaskItem {

    /**
     * Zero until the queue assigns an id through setId.
     */
    private long id = 0;

    private AbstractV2FcsUploadManager queue;

    private Object payload = null;

    private UploadCallback<Object> callback;

    private volatile boolean completed = false;

    public FcsUploadTask(AbstractV2FcsUploadManager queue, Object args, UploadCallback<Object> callback) {
        super(null, null);
        this.queue = queue;
        this.payload = args;
        this.callback = callback;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public void run() {

    }

    @Override
    public void cancel() {
        // Set before the queue and callback are told, so isUploading already reports false while
        // they run.
        completed = true;
        queue.applyConfig(this);

        if (callback != null) {
            callback.onCanceled(payload);
        }
    }

    @Override
    public boolean isUploading() {
        return !completed;
    }
}
