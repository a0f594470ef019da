/*
 * Supplies request matching by looking up the request behind a response in the currently active
 * QChat core.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.handler.base.RequestMatchingHandler;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.QChatCore;

public class ResponseDelegateProvider extends RequestMatchingHandler {

    @Override
    protected ProtocolRequest findRequest(BaseResponse response) {
        return QChatCore.getActiveCore().findRequest(response);
    }
}
