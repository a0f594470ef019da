/*
 * Callbacks for conversation-group changes. Creation and updates deliver the full group, while
 * deletion delivers only its id.
 */
package com.netease.nimlib.sdk.v2.conversation;

import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;

import java.util.List;

/**
 * 会话分组监听
 */
public interface V2NIMConversationGroupListener {

    void onConversationGroupCreated(V2NIMConversationGroup conversationGroup);

    void onConversationGroupDeleted(String groupId);

    void onConversationGroupChanged(V2NIMConversationGroup conversationGroup);

    /**
     * Additions carry full conversation objects, but removals below carry only conversation ids.
     */
    void onConversationsAddedToGroup(String groupId, List<V2NIMConversation> conversations);

    void onConversationsRemovedFromGroup(String groupId, List<String> conversationIds);
}
