/*
 * Uses the same lookup as the list parser, first the attachment and then the subclass's
 * findRequest, but answers with the status code alone and no reply value. A missing request or
 * responder ends in a debug log, so an unmatched response is dropped.
 */
package com.netease.nimlib.biz.handler.base;

import com.netease.nimlib.biz.core.ResponseHandler;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.transaction.Responder;

/**
 * 只带结果码的回包：按回包找到发出它的请求（子类给出查找方式），以回包的结果码回复请求的调用方。
 */
public abstract class RequestMatchingHandler extends BaseHandler implements ResponseHandler {

    private static final String TAG = "RequestMatchingHandler";

    protected abstract ProtocolRequest findRequest(BaseResponse response);

    @Override
    public void handle(BaseResponse response) {
        ProtocolRequest request = getRequest(response);
        if (request == null) {
            // The fallback runs only when the attachment held no request, so findRequest is never
            // consulted for responses that carry one.
            request = findRequest(response);
        }
        Responder responder = request != null ? request.getResponder() : null;
        if (responder == null) {
            Logger.d(TAG, "no caller waits for " + response);
            return;
        }
        responder.applyCode(response.getStatusCode()).dispatch();
    }
}
