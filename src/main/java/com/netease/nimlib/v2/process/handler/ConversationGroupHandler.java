/*
 * After a successful conversation-group operation, reads the group's conversations from the cache
 * and sends three notifications in order: group changed, conversations changed, and conversations
 * added to the group. The request then completes with the full group result, while a failed
 * response completes with null.
 */
package com.netease.nimlib.v2.process.handler;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.conversation.impl.ConversationGroupResultImpl;
import com.netease.nimlib.v2.notification.ConversationChangeNotifier;
import com.netease.nimlib.v2.notification.ConversationGroupNotificationCenter;
import com.netease.nimlib.v2.process.response.ConversationGroupOperationResponse;

import java.util.List;

/**
 * <H1>会话分组业务处理</H1>
 * @apiNote 会话分组业务处理,通过此类处理会话分组相关业务
 * */

public class ConversationGroupHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            complete(response, null);
            return;
        }
        ConversationGroupOperationResponse conversationGroupOperationResponse = (ConversationGroupOperationResponse) response;
        ConversationGroupResultImpl result = conversationGroupOperationResponse.getGroupResult();
        //从缓存查询分组内的会话，并通知分组及会话变更
         List<V2NIMConversation> conversations = ConversationCache.getInstance().getConversationsByGroup(conversationGroupOperationResponse.getGroupId());
         V2NIMConversationGroup group=result.getGroup();
        ConversationGroupNotificationCenter.notifyGroupChanged(group);
        ConversationChangeNotifier.notifyConversationsChanged(conversations);
        ConversationGroupNotificationCenter.notifyConversationsAddedToGroup(group.getGroupId(),conversations);

        // Complete is called only after all three notifications have been sent.
        complete(response, result);
    }
}
