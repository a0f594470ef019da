/*
 * Turns the reply to updating a channel role into a result. A non-OK status gets a null reply; on
 * success the channel role from the response is wrapped in a QChatUpdateChannelRoleResult.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.QChatUpdateChannelRoleResponse;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateChannelRoleResult;

public class UpdateChannelRoleHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }

        QChatUpdateChannelRoleResponse res = ((QChatUpdateChannelRoleResponse) response);
        reply(response, new QChatUpdateChannelRoleResult(res.getChannelRole()));
    }
}
