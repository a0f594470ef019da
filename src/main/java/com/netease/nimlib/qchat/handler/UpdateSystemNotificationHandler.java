/*
 * Turns the reply to updating a system notification into a result. A non-OK status gets a null
 * reply. On success, the notification that the response already holds as a QChatSystemNotification
 * is wrapped in the result without further parsing.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.QChatUpdateSystemNotificationResponse;
import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateSystemNotificationResult;

public class UpdateSystemNotificationHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }

        QChatUpdateSystemNotificationResponse res = (QChatUpdateSystemNotificationResponse) response;
        QChatSystemNotification notification = res.getSystemNotification();
        reply(response, new QChatUpdateSystemNotificationResult(notification));
    }
}
