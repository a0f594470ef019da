/*
 * Completes a conversation-group list query with the groups from the response, or with null when
 * the response failed; nothing is cached or announced.
 */
package com.netease.nimlib.v2.process.handler;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.v2.response.GetConversationGroupListResponse;

/**
 * <H1>会话分组列表查询handler</H1>
 * */

public class ConversationSortHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            complete(response, null);
            return;
        }
        complete(response, ((GetConversationGroupListResponse) response).getConversationGroups());
    }
}
