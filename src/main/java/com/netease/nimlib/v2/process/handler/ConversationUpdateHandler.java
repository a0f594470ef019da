/*
 * Writes the conversation returned by the server into the cache, then completes the request with
 * it. Unlike ConversationCompleteHandler, it neither writes the database nor notifies change
 * listeners. A failed response completes with null.
 */
package com.netease.nimlib.v2.process.handler;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.response.GetConversationResponse;

/**
 * <H1>会话更新handler</H1>
 * */

public class ConversationUpdateHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            complete(response, null);
            return;
        }
        GetConversationResponse v2ConversationResponse = (GetConversationResponse) response;
        // 更新缓存
        ConversationCache.getInstance().updateCache(v2ConversationResponse.getConversation());
        // 通知调用方
        complete(response, v2ConversationResponse.getConversation());


    }
}
