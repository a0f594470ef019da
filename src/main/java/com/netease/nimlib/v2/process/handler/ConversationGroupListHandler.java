/*
 * Completes a lookup of conversation groups by id with the list of groups from the response, or
 * with null if the response failed.
 */
package com.netease.nimlib.v2.process.handler;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.v2.response.GetConversationGroupListByIdsResponse;

public class ConversationGroupListHandler extends BaseHandler {

    /**
     *
     * getConversationGroupListByIds
     * 根据分组id查询分组
     */
    @Override
    public void onResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            complete(response, null);
            return;
        }
        // Nothing is cached here; the list goes straight to the caller.
        complete(response, ((GetConversationGroupListByIdsResponse) response).getConversationGroups());
    }
}
