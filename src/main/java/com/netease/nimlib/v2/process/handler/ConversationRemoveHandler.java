/*
 * Removes a conversation from the cache after the server confirms deletion, then announces the
 * removal and refreshes the cache. The conversation id and version come from the original request.
 * If the cache reports no removal, the request completes without notifying.
 */
package com.netease.nimlib.v2.process.handler;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.notification.ConversationChangeNotifier;
import com.netease.nimlib.v2.process.request.RemoveConversationRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * <H1>删除会话handler</H1>
 * */

public class ConversationRemoveHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        // A not-exist status from the server has its header ack id rewritten to the success code
        // before the status check below runs.
        if(response.getStatusCode() == V2NIMErrorCode.V2NIM_ERROR_CODE_CONVERSATION_NOT_EXIST.getCode()){
            response.getHeader().setAckId(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode());
        }
        if (!response.isHttpOk()) {
            complete(response, null);
            return;
        }
        RemoveConversationRequest request = (RemoveConversationRequest) getRequest(response);
        String conversationId = request.getConversationId();
        boolean result = ConversationCache.getInstance().removeConversation(conversationId, request.getVersion());
        // When the cache removed nothing, no deletion notice or refresh is sent; the request still
        // completes with null.
        if (!result) {
            complete(response, null);
            return;
        }
        // 结果变化，通知变更
        List<String> conversationIds = new ArrayList<>();
        conversationIds.add(conversationId);
        ConversationChangeNotifier.notifyConversationsDeleted(conversationIds);
        ConversationCache.getInstance().refreshAfterChange();
        complete(response, null);
    }
}
