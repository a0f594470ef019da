/*
 * Forwards one upload's callbacks to every registered UploadCallback, in the order they were
 * added, and records when the upload has ended. Listeners come in through the constructor or
 * addListener. Success, failure and cancel each notify all listeners and then set the done flag,
 * which isDone reads.
 */
package com.netease.nimlib.net.upload;

import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 聚合上传监听器，可以同时监听同一条上传数据
 */
public abstract class CompositeUploadListener implements UploadCallback {

    private boolean done = false;

    private final List<UploadCallback> listeners = new ArrayList<>();

    public CompositeUploadListener(UploadCallback listener) {
        addListener(listener);
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice; a listener added after an
     * event does not receive that event again.
     */
    public synchronized void addListener(UploadCallback listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized void onProgress(Object param, long uploaded, long total) {
        for (UploadCallback l : listeners) {
            l.onProgress(param, uploaded, total);
        }
    }

    @Override
    public synchronized void onSuccess(Object param, String resultCode) {
        for (UploadCallback l : listeners) {
            l.onSuccess(param, resultCode);
        }
        // The flag is set only after every listener's onSuccess has returned, so isDone reports
        // false while the callbacks are still running.
        markDone();
    }

    @Override
    public void onFailure(Object param, int statusCode, HAvailableFCSErrorCode errorCodeEnum, String errorMsg) {
        for (UploadCallback l : listeners) {
            l.onFailure(param, statusCode, errorCodeEnum, errorMsg);
        }
        markDone();
    }

    @Override
    public synchronized void onCanceled(Object param) {
        for (UploadCallback l : listeners) {
            l.onCanceled(param);
        }
        markDone();
    }

    public synchronized void markDone() {
        this.done = true;
    }

    public synchronized boolean isDone() {
        return this.done;
    }
}
