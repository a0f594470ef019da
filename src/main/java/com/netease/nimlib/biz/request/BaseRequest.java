/*
 * Adds a cancel flag, volatile so that a cancel from one thread is seen by the thread handling the
 * response.
 */
package com.netease.nimlib.biz.request;

/**
 * 可取消的协议请求：取消后，它的回包由 handler 丢弃，不再回复调用方
 */
public abstract class BaseRequest extends ProtocolRequest {

    private volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
