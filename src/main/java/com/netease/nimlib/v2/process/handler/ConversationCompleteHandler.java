/*
 * Stores a server-completed conversation in the database and then in the in-memory cache. It then
 * announces the conversation to change listeners as a one-element list and completes the request
 * with that same conversation. A failed response completes with null and touches no storage.
 */
package com.netease.nimlib.v2.process.handler;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.conversation.cache.V2ConversationDBHelper;
import com.netease.nimlib.v2.conversation.impl.ConversationImpl;
import com.netease.nimlib.v2.notification.ConversationChangeNotifier;
import com.netease.nimlib.v2.process.response.CompleteConversationResponse;

/**
 * <H1>补齐会话handler</H1>
 * */

public class ConversationCompleteHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            complete(response, null);
            return;
        }
        ConversationImpl v2Conversation = ((CompleteConversationResponse) response).getConversation();
        // The database is written before the cache, so both hold the completed data by the time
        // listeners are told.
        V2ConversationDBHelper.getInstance().completeData(v2Conversation);
        ConversationCache.getInstance().updateCache(v2Conversation);
        ConversationChangeNotifier.notifyConversationsChanged(CollectionUtils.toList(v2Conversation));
        complete(response, v2Conversation);
    }
}
