/*
 * Completes a conversation-group query with the group carried by the response, or with null when
 * the response failed.
 */
package com.netease.nimlib.v2.process.handler;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.v2.response.GetConversationGroupResponse;

/**
 * <H1>查询会话分组信息handler</H1>
 * */

public class ConversationCountHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            complete(response, null);
            return;
        }
        // No cache update is made; the group is passed through as is.
        complete(response, ((GetConversationGroupResponse) response).getConversationGroup());
    }
}
