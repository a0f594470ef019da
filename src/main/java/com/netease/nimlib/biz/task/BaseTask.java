/*
 * Runs one request: it holds the request and its config, transmits it through RequestDispatcher,
 * and routes replies. A reply goes to the handler ResponseRegistry returns for it, and if there is
 * none the request's call context gets the status code. Failure codes through onAckReceived and
 * timeouts through onTimeout reach the caller the same way. onTimeout builds a local reply
 * carrying CODE_TIMEOUT and feeds it to onResponse, so a subclass that overrides onResponse also
 * sees timeouts.
 */
package com.netease.nimlib.biz.task;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseRegistry;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.transaction.Transaction;

/**
 * 一次请求的发送任务：请求、重试与超时配置，以及回包到达或超时后的处理。
 * <p>
 * 默认的回包处理交给该回包登记的 handler，没有 handler 时以回包结果码回复请求的调用方；
 * 子类可覆写 {@link #onResponse}。
 */
public class BaseTask extends SendTask {

    /**
     * 超时的结果码
     */
    public static final int CODE_TIMEOUT = 408;

    /**
     * Used for sending and as the source of the call context and of the header copied on timeout.
     */
    protected final ProtocolRequest request;

    protected final TaskConfig config;

    public BaseTask(ProtocolRequest request) {
        this(request, TaskConfig.DEFAULT);
    }

    public BaseTask(ProtocolRequest request, TaskConfig config) {
        this.request = request;
        // A null config falls back to TaskConfig.DEFAULT, so getRetryCount and getTimeout can read
        // config without a null check.
        this.config = config != null ? config : TaskConfig.DEFAULT;
    }

    @Override
    public ProtocolRequest getRequest() {
        return request;
    }

    public TaskConfig getConfig() {
        return config;
    }

    /**
     * 把请求交给长连接；返回是否已交出
     */
    public boolean send() {
        return RequestDispatcher.getInstance().transmit(this);
    }

    @Override
    public void onResponse(BaseResponse response) {
        // A registered handler takes priority. The default reply is used only when none is found.
        BaseHandler handler = ResponseRegistry.getHandler(response);
        if (handler != null) {
            handler.onResponse(response);
        } else {
            // Replies with the reply's status code and a null result.
            reply(response.getStatusCode(), null);
        }
    }

    @Override
    public int getRetryCount() {
        return config.retryCount;
    }

    @Override
    public long getTimeout() {
        return config.getTimeoutMillis();
    }

    @Override
    protected boolean onExecute() {
        // Resends follow the same path as the first send.
        return send();
    }

    /**
     * 请求失败：以结果码回复请求的调用方
     */
    @Override
    public void onAckReceived(int code) {
        reply(code, null);
    }

    /**
     * 重试用尽仍无回包：以结果码为 {@link #CODE_TIMEOUT} 的空回包交给 {@link #onResponse}，与失败的回包走同一条回复路径
     * （调用方的回复对象可能在覆写 onResponse 的任务里，而不在请求上）
     */
    public void onTimeout() {
        // The anonymous reply returns the reader untouched, since a timeout has no body.
        BaseResponse timeout = new BaseResponse() {
            @Override
            public PacketReader parseBody(PacketReader reader) {
                return reader;
            }
        };
        // Built from the request header, so the timeout reply carries that request's ids. The
        // result code is set next.
        timeout.setHeader(request.getHeader().copy());
        timeout.getHeader().setResCode(CODE_TIMEOUT);
        onResponse(timeout);
    }

    private void reply(int code, Object result) {
        // Without a call context there is no one to reply to, and the method returns quietly.
        Transaction responder = request.getCallContext();
        if (responder == null) {
            return;
        }
        // The code and result are set before dispatch, so the dispatched transaction carries both.
        responder.setErrorCode(code);
        responder.setResult(result);
        responder.dispatch();
    }

    @Override
    public String toString() {
        return "Task{" + request + "}";
    }
}
