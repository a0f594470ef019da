/*
 * Turns one page of a channel's black or white list members into a result. The result holds the
 * has-more flag, the next time tag for fetching the following page, and the members. A non-OK
 * status gets a null reply.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetChannelBlackWhiteMembersByPageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelBlackWhiteMembersByPageResult;

public class GetChannelBlackWhiteMembersByPageHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }

        QChatGetChannelBlackWhiteMembersByPageResponse res = ((QChatGetChannelBlackWhiteMembersByPageResponse) response);
        reply(response, new QChatGetChannelBlackWhiteMembersByPageResult(res.getHasMore(), res.getNextTimeTag(), res.getMembers()));
    }
}
