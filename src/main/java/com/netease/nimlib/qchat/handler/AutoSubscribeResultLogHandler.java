/*
 * Logs the result of an auto-subscribe request at debug level and does nothing else. No reply is
 * sent, and a response of another type or with a non-OK status is ignored before anything is
 * logged.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.qchat.model.AutoSubscribeResult;
import com.netease.nimlib.qchat.response.QChatAutoSubscribeResponse;

public class AutoSubscribeResultLogHandler extends BaseResponseHandler {
    @Override
    public void handle(BaseResponse response) {
        if (!(response instanceof QChatAutoSubscribeResponse) || !response.isHttpOk()) {
            return;
        }
        QChatAutoSubscribeResponse res = (QChatAutoSubscribeResponse) response;
        Logger.d("QChatAutoSubscribeResponseHandler", "process response done: result = " + new AutoSubscribeResult(res.getResult()));
    }
}
