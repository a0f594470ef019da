/*
 * Turns one page of a channel's black or white list roles into a result. The result holds the
 * has-more flag, the next time tag for fetching the following page, and the roles. A non-OK status
 * gets a null reply.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetChannelBlackWhiteRolesByPageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelBlackWhiteRolesByPageResult;

public class GetChannelBlackWhiteRolesByPageHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse response) {
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }

        QChatGetChannelBlackWhiteRolesByPageResponse res = (QChatGetChannelBlackWhiteRolesByPageResponse) response;
        reply(response, new QChatGetChannelBlackWhiteRolesByPageResult(res.getHasMore(), res.getNextTimeTag(), res.getRoles()));
    }
}
