/*
 * Builds the caller's page of channel-category black/white-list members from a successful
 * response. A failed response is answered with no result.
 */
package com.netease.nimlib.qchat.dispatch.handler;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.response.QChatGetChannelCategoryBlackWhiteMembersResponse;
import com.netease.nimlib.qchat.handler.BaseResponseHandler;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoryBlackWhiteMembersByPageResult;

/**
 * 分页查询频道分组黑白名单成员
 */
public class GetChannelCategoryBlackWhiteMembersHandler extends BaseResponseHandler {

    @Override
    public void processResponse(BaseResponse response) {
        // Failures are answered before the cast, so the cast only runs on a successful response.
        if (!response.isHttpOk()) {
            reply(response, null);
            return;
        }
        QChatGetChannelCategoryBlackWhiteMembersResponse res = (QChatGetChannelCategoryBlackWhiteMembersResponse) response;
        // The time tag, has-more flag and members are passed on as the response holds them, in
        // that order.
        reply(response, new QChatGetChannelCategoryBlackWhiteMembersByPageResult(res.getNextTimeTag(), res.getHasMore(), res.getMembers()));
    }
}
