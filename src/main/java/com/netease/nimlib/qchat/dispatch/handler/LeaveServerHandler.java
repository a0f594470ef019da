/*
 * Answers a leave-server request with its result code. Then, only when the leave succeeded, it
 * unsubscribes the server whose ID it reads from the original request.
 */
package com.netease.nimlib.qchat.dispatch.handler;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.QChatCore;
import com.netease.nimlib.qchat.handler.BaseResponseHandler;
import com.netease.nimlib.qchat.request.QChatLeaveServerRequest;

/**
 * 离开服务器：回复结果码；成功时取消对该服务器及其频道的订阅
 */
public class LeaveServerHandler extends BaseResponseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        // The caller is answered first, and the unsubscribe that follows does not change the
        // reply.
        reply(response, null);
        ProtocolRequest request = getRequest(response);
        // A failed leave keeps the subscription, and only a QChatLeaveServerRequest can supply the
        // server ID.
        if (response.isHttpOk() && request instanceof QChatLeaveServerRequest) {
            QChatCore.getActiveCore().unsubscribeServer(((QChatLeaveServerRequest) request).getServerId());
        }
    }
}
