/*
 * Handles both group-membership replies in one onResponse: the reply's runtime class picks the add
 * or the remove branch, and each branch reads the group id back from the request that produced the
 * reply. Both branches call updateCache first, so the cache and change listeners see the new group
 * tags before group listeners are told. The caller is completed last, with only the failure list.
 */
package com.netease.nimlib.v2.process.handler;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.conversation.impl.ConversationImpl;
import com.netease.nimlib.v2.conversation.request.RemoveConversationsFromGroupRequest;
import com.netease.nimlib.v2.notification.ConversationChangeNotifier;
import com.netease.nimlib.v2.notification.ConversationGroupNotificationCenter;
import com.netease.nimlib.v2.protocol.request.AddConversationsToGroupRequest;
import com.netease.nimlib.v2.response.AddConversationsToGroupResponse;
import com.netease.nimlib.v2.response.RemoveConversationsFromGroupResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话加入、移出分组的回包（服务 28，命令 15、16）：回包中的会话（带新的分组标签）合入本地会话并通知变更，
 * 再通知分组监听，最后以失败的会话回复调用方
 */
public class ConversationGroupMemberHandler extends BaseHandler {

    @Override
    public void onResponse(BaseResponse response) {
        // On a failed reply nothing is cached or notified, and the caller gets no failure list.
        if (!response.isHttpOk()) {
            complete(response, null);
            return;
        }
        if (response instanceof AddConversationsToGroupResponse) {
            AddConversationsToGroupResponse added = (AddConversationsToGroupResponse) response;
            // Add listeners receive the merged conversations from the cache, not the reply's own
            // objects.
            ConversationGroupNotificationCenter.notifyConversationsAddedToGroup(((AddConversationsToGroupRequest) getRequest(response)).getGroupId(), updateCache(added.getConversations()));
            complete(response, added.getFailures());
        } else {
            // Any reply that is not an add reply is treated as a remove reply, so both the
            // response and the request casts must match the remove types.
            RemoveConversationsFromGroupResponse removed = (RemoveConversationsFromGroupResponse) response;
            // Remove listeners take ids, so the merged conversations are mapped to their ids.
            List<String> conversationIds = CollectionUtils.mapList(updateCache(removed.getConversations()), V2NIMConversation::getConversationId);
            ConversationGroupNotificationCenter.notifyConversationsRemovedFromGroup(((RemoveConversationsFromGroupRequest) getRequest(response)).getGroupId(), conversationIds);
            complete(response, removed.getFailures());
        }
    }

    /**
     * 合入缓存并通知会话变更，返回缓存中合并后的这些会话
     */
    private static List<V2NIMConversation> updateCache(List<V2NIMConversation> conversations) {
        List<String> conversationIds = new ArrayList<>();
        for (V2NIMConversation conversation : conversations) {
            // Each conversation must be a ConversationImpl for the cast; the conversations are
            // merged one at a time in reply order.
            ConversationCache.getInstance().updateCache((ConversationImpl) conversation);
            conversationIds.add(conversation.getConversationId());
        }
        // Reads the conversations back from the cache by id, so callers and listeners get the
        // cache's merged copies.
        List<V2NIMConversation> updated = ConversationCache.getInstance().getConversations(conversationIds);
        ConversationChangeNotifier.notifyConversationsChanged(updated);
        return updated;
    }
}
