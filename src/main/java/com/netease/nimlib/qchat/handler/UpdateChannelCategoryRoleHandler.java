/*
 * Turns the reply to updating a channel category role into a result. A non-OK status gets a null
 * reply; on success the category role from the response is wrapped in a
 * QChatUpdateChannelCategoryRoleResult.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.QChatUpdateChannelCategoryRoleResponse;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateChannelCategoryRoleResult;

public class UpdateChannelCategoryRoleHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }

        QChatUpdateChannelCategoryRoleResponse res = ((QChatUpdateChannelCategoryRoleResponse) response);
        reply(response, new QChatUpdateChannelCategoryRoleResult(res.getCategoryRole()));
    }
}
