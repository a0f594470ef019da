/*
 * Base of the response handlers. A dispatcher calls onResponse, which falls through handle,
 * handleResponse, dispatch and processResponse to onEvent, so a subclass overrides whichever link
 * suits it and the links below that one are skipped. Results go back through the call-context
 * transaction of the originating request, which is found from the response's attachment. The reply
 * variants all end in one private method that sets the code and the result and then dispatches.
 * That method does nothing when there is no request or no transaction, as with server
 * notifications.
 */
package com.netease.nimlib.biz.handler;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSource;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.transaction.Transaction;

/**
 * 回包处理器的基类。
 * <p>
 * 派发器调用 {@link #onResponse}；子类覆写 onResponse、handle、handleResponse、dispatch、processResponse、onEvent 之一处理回包，
 * 未覆写的依次交给下一个，都未覆写时只记日志。
 * <p>
 * 回包对应的请求由派发器放在回包的 attachment 里（{@link BaseTask}），reply 等方法把结果和结果码回复给
 * 请求的 {@link Responder}；通知类回包没有请求，回复时什么也不做。
 */
public abstract class BaseHandler {

    private static final String TAG = "BaseHandler";

    public void onResponse(BaseResponse response) {
        handle(response);
    }

    public void handle(BaseResponse response) {
        handleResponse(response);
    }

    public void handleResponse(BaseResponse response) {
        dispatch(response);
    }

    public void dispatch(BaseResponse response) {
        processResponse(response);
    }

    public void processResponse(BaseResponse response) {
        onEvent(response);
    }

    public void onEvent(BaseResponse response) {
        Logger.w(TAG, "no handling for " + response);
    }

    /**
     * 回包对应的请求，通知类回包为 null
     */
    protected ProtocolRequest getRequest(BaseResponse response) {
        // Accepts either a task wrapping the request or the request itself as attachment; any
        // other attachment, or none, means no caller is waiting.
        Object attachment = response.getAttachment();
        if (attachment instanceof BaseTask) {
            return ((BaseTask) attachment).getRequest();
        }
        if (attachment instanceof ProtocolRequest) {
            return (ProtocolRequest) attachment;
        }
        return null;
    }

    /**
     * 同 getRequest：回包的结果由发出它的请求说明
     */
    protected Object parseResponse(BaseResponse response) {
        return getRequest(response);
    }

    /**
     * 以回包的结果码回复
     */
    protected void reply(BaseResponse response, Object result) {
        replyResultWithCode(response, result, response.getStatusCode());
    }

    /**
     * complete, replyResult, notifyResult, notifyResponse and passToNext are aliases of reply, and
     * each answers with the response's own status code.
     */
    protected void complete(BaseResponse response, Object result) {
        reply(response, result);
    }

    protected void replyResult(BaseResponse response, Object result) {
        reply(response, result);
    }

    protected void notifyResult(BaseResponse response, Object result) {
        reply(response, result);
    }

    protected void notifyResponse(BaseResponse response, Object result) {
        reply(response, result);
    }

    protected void passToNext(BaseResponse response, Object result) {
        reply(response, result);
    }

    /**
     * Lets a subclass answer with a code other than the response's own while reusing the request
     * lookup.
     */
    protected void replyResultWithCode(BaseResponse response, Object result, int code) {
        replyResult(getRequest(response), result, code);
    }

    /**
     * 直接按请求回复成功（200）
     */
    protected void replyResult(ProtocolRequest request, Object result) {
        replyResult(request, result, 200);
    }

    private void replyResult(ProtocolRequest request, Object result, int code) {
        Transaction responder = request != null ? request.getCallContext() : null;
        // A null request or a request without a call context ends here, so reply can be called on
        // notifications without a prior check.
        if (responder == null) {
            return;
        }
        // The code and the result are set before dispatch so that the dispatched transaction
        // already carries them.
        responder.setErrorCode(code);
        responder.setResult(result);
        responder.dispatch();
    }

    /**
     * 本处理器构造出的消息的来源（V2NIMMessageSource），请求的回包为未知来源
     */
    protected int getSource() {
        return V2NIMMessageSource.V2NIM_MESSAGE_SOURCE_UNKNOWN;
    }

    protected String getAccountId() {
        return AccountInfo.getAccount();
    }

    protected String getCurrentAccount() {
        return AccountInfo.getAccount();
    }
}
