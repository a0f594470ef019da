/*
 * Turns the reply to a query for members already on a channel's black or white list into a result.
 * A non-OK status gets a null reply; on success the members from the response are wrapped in the
 * result.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetExistingChannelBlackWhiteMembersResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelBlackWhiteMembersResult;

public class GetExistingChannelBlackWhiteMembersHandler extends BaseResponseHandler {
    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }

        QChatGetExistingChannelBlackWhiteMembersResponse res = ((QChatGetExistingChannelBlackWhiteMembersResponse) response);
        reply(response, new QChatGetExistingChannelBlackWhiteMembersResult(res.getMembers()));
    }
}
