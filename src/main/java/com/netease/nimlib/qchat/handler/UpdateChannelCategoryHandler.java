/*
 * Turns the reply to updating a channel category into a result for the caller. A non-OK status
 * gets a null reply; on success the updated category from the response is wrapped in a
 * QChatUpdateChannelCategoryResult.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatUpdateChannelCategoryResponse;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateChannelCategoryResult;

public class UpdateChannelCategoryHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }

        QChatUpdateChannelCategoryResponse res = ((QChatUpdateChannelCategoryResponse) response);

        reply(response, new QChatUpdateChannelCategoryResult(res.getChannelCategory()));
    }
}
