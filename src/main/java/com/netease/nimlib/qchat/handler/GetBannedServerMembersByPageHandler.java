/*
 * Turns one page of banned server members into a result. The result holds the has-more flag, the
 * next time tag to request the following page with, and the members themselves. A non-OK status
 * gets a null reply.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.response.QChatGetBannedServerMembersByPageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetBannedServerMembersByPageResult;

public class GetBannedServerMembersByPageHandler extends BaseResponseHandler {
    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }
        QChatGetBannedServerMembersByPageResponse res = (QChatGetBannedServerMembersByPageResponse) response;
        reply(response, new QChatGetBannedServerMembersByPageResult(res.getHasMore(), res.getNextTimeTag(), res.getBannedServerMembers()));
    }
}
