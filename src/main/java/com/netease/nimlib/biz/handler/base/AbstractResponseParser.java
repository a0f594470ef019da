/*
 * Answers list-type responses. It takes the originating request from the attachment, or from the
 * subclass's convertResponse when the attachment gives none. It then dispatches the status code
 * and the item list through the request's responder. When there is no responder, the response is
 * only logged.
 */
package com.netease.nimlib.biz.handler.base;

import com.netease.nimlib.biz.core.ResponseHandler;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.common.GroupResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.transaction.Responder;

/**
 * 列表类回包（{@link GroupResponse}）：按回包找到发出它的请求（子类给出查找方式），
 * 成功时把解析出的属性列表作为结果回复请求的调用方，失败时只回复结果码。
 */
public abstract class AbstractResponseParser extends BaseHandler implements ResponseHandler {

    private static final String TAG = "AbstractResponseParser";

    protected abstract ProtocolRequest convertResponse(BaseResponse response);

    @Override
    public void handle(BaseResponse response) {
        ProtocolRequest request = getRequest(response);
        if (request == null) {
            request = convertResponse(response);
        }
        Responder responder = request != null ? request.getResponder() : null;
        if (responder == null) {
            Logger.d(TAG, "no caller waits for " + response);
            return;
        }
        // Items are sent only for a successful GroupResponse; a failed or other-typed response
        // gets a null reply along with its code.
        Object result = response.isHttpOk() && response instanceof GroupResponse ? ((GroupResponse) response).getItems() : null;
        responder.applyCode(response.getStatusCode()).setReply(result).dispatch();
    }
}
