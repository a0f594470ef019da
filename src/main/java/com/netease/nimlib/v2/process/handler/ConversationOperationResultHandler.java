/*
 * Turns a batch conversation-operation reply into the per-conversation results handed to the
 * caller. The conversation ids come from the original request and the raw results from the
 * response. The cache merges the two into the final list, which becomes the completion result. A
 * failed response completes with null.
 */
package com.netease.nimlib.v2.process.handler;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationOperationResult;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.process.request.ConversationOperationRequest;
import com.netease.nimlib.v2.response.GetConversationListByIdsResponse;

import java.util.List;

/**
 * <H1>按会话id查询回调处理</H1>
 * */

public class ConversationOperationResultHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            complete(response, null);
            return;
        }
        ConversationOperationRequest request = (ConversationOperationRequest) getRequest(response);
        GetConversationListByIdsResponse v2Response = (GetConversationListByIdsResponse) response;
        List<String> conversationIds = request.getConversationIds();
        List<V2NIMConversationOperationResult> operationResults = v2Response.getOperationResults();
        // Both lists are handed to the cache together, so the final results depend on the request
        // ids as well as on the reply.
        List<V2NIMConversationOperationResult> finalOperationResults = ConversationCache.getInstance().resolveOperationResults(conversationIds, operationResults);
        complete(response, finalOperationResults);
    }

}
