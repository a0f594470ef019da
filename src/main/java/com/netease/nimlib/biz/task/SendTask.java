/*
 * Defines the contract a queue uses for a pending request: get the request, execute it, and read
 * its retry count and timeout. The outcome then arrives as either onResponse or a failure code.
 * Queues reach onExecute only through the package-private executeNow. setAckId and onFailed both
 * forward to onAckReceived, so overriding that one method covers all three failure paths.
 */
package com.netease.nimlib.biz.task;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;

/**
 * 可排队发送的请求任务：请求、重试次数与超时，以及回包到达或请求失败时的处理。
 * 由 {@link TaskGroup} 等队列持有，按请求包头的序列号与回包配对。
 */
public abstract class SendTask {

    public abstract ProtocolRequest getRequest();

    /**
     * 回包到达（或本地构造的失败回包）
     */
    public abstract void onResponse(BaseResponse response);

    /**
     * 超时后还能重发的次数
     */
    public abstract int getRetryCount();

    /**
     * 等待回包的超时（毫秒）；不大于 0 时不排队等待
     */
    public abstract long getTimeout();

    /**
     * 发出（或重发）请求，返回是否已交出；队列在超时重发和重新登录后调用
     */
    protected abstract boolean onExecute();

    /**
     * 供队列调用 {@link #onExecute()}
     */
    final boolean executeNow() {
        // Final and package-private, so only classes in this package trigger sends, while
        // subclasses supply the sending itself.
        return onExecute();
    }

    /**
     * 请求失败（未能发出、超时等），code 为结果码
     */
    public abstract void onAckReceived(int code);

    /**
     * 同 {@link #onAckReceived(int)}：以结果码结束任务
     */
    public void setAckId(int code) {
        // Forwards unchanged, so behaviour depends only on the subclass's onAckReceived.
        onAckReceived(code);
    }

    /**
     * 同 {@link #onAckReceived(int)}
     */
    public void onFailed(int code) {
        // Forwards unchanged, so behaviour depends only on the subclass's onAckReceived.
        onAckReceived(code);
    }
}
