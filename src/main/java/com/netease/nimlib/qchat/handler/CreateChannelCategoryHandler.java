/*
 * Turns the reply to creating a channel category into a result for the caller. A non-OK status
 * gets a null reply; on success the channel category from the response is wrapped in a
 * QChatCreateChannelCategoryResult.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.QChatCreateChannelCategoryResponse;
import com.netease.nimlib.sdk.qchat.result.QChatCreateChannelCategoryResult;

public class CreateChannelCategoryHandler extends BaseResponseHandler {
    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }

        QChatCreateChannelCategoryResponse res = (QChatCreateChannelCategoryResponse) response;
        reply(response, new QChatCreateChannelCategoryResult(res.getChannelCategory()));
    }
}
