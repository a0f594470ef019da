/*
 * Handles a successful conversation-group deletion by dropping that group's conversations from the
 * cache and announcing the group removal. When any conversations were affected, it also announces
 * their changes. Every path completes with a null result.
 */
package com.netease.nimlib.v2.process.handler;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.notification.ConversationChangeNotifier;
import com.netease.nimlib.v2.notification.ConversationGroupNotificationCenter;
import com.netease.nimlib.v2.process.request.DeleteConversationGroupRequest;
import com.netease.nimlib.v2.process.response.DeleteConversationGroupResponse;

import java.util.List;

public class ConversationDeleteHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        if (!response.isHttpOk()) {
            complete(response, null);
            return;
        }
        DeleteConversationGroupRequest request = (DeleteConversationGroupRequest) getRequest(response);
        DeleteConversationGroupResponse deleteConversationGroupResponse = (DeleteConversationGroupResponse) response;
        // The group id comes from the original request, while the affected conversation ids come
        // from the response, so both must belong to the same exchange.
        String groupId = request.getGroupId();
        List<V2NIMConversation> conversations = ConversationCache.getInstance().removeGroupConversations(groupId,deleteConversationGroupResponse.getConversationIds());
        // The group deletion is announced even when no conversations were returned; only the
        // change notification below depends on a non-empty list.
        ConversationGroupNotificationCenter.notifyGroupDeleted(groupId);
        if(CollectionUtils.isNotEmpty(conversations)){
            ConversationChangeNotifier.notifyConversationsChanged(conversations);
        }
        complete(response, null);

    }

}
