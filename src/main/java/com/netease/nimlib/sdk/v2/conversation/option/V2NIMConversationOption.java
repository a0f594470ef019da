/*
 * Carries the options for a conversation query: which conversation types to include, whether only
 * unread ones are wanted, and which group ids to restrict to. Both lists start as null and
 * onlyUnread starts as false. Each constructor fills a leading subset of these fields and leaves
 * the rest at those defaults. Lists are stored by reference rather than copied, so a caller that
 * later changes its list also changes this option.
 */
package com.netease.nimlib.sdk.v2.conversation.option;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

import java.util.List;

/**
 * @Description 会话查询选项
 */
public class V2NIMConversationOption {
    /** 会话类型 */
    private List<V2NIMConversationType> conversationTypes = null;
    /** 是否只返回未读消息对应的会话 */
    private boolean onlyUnread = false;
    /** 会话分组 ID */
    private List<String> conversationGroupIds = null;

    /**
     * Leaves conversationGroupIds null.
     */
    public V2NIMConversationOption(List<V2NIMConversationType> conversationTypes, boolean onlyUnread) {
        this.conversationTypes = conversationTypes;
        this.onlyUnread = onlyUnread;
    }

    /**
     * Leaves onlyUnread false and conversationGroupIds null.
     */
    public V2NIMConversationOption(List<V2NIMConversationType> conversationTypes) {
        this.conversationTypes = conversationTypes;
    }

    public V2NIMConversationOption() {
    }

    public V2NIMConversationOption(List<V2NIMConversationType> conversationTypes, boolean onlyUnread, List<String> conversationGroupIds) {
        this.conversationTypes = conversationTypes;
        this.onlyUnread = onlyUnread;
        this.conversationGroupIds = conversationGroupIds;
    }

    public List<V2NIMConversationType> getConversationTypes() {
        return conversationTypes;
    }

    public void setConversationTypes(List<V2NIMConversationType> conversationTypes) {
        this.conversationTypes = conversationTypes;
    }

    public void setConversationGroupIds(List<String> conversationGroupIds) {
        this.conversationGroupIds = conversationGroupIds;
    }

    public boolean isOnlyUnread() {
        return onlyUnread;
    }

    public void setOnlyUnread(boolean onlyUnread) {
        this.onlyUnread = onlyUnread;
    }

    public List<String> getConversationGroupIds() {
        return conversationGroupIds;
    }

    /**
     * A null list prints as "null" and an empty one as "[]", so the two cases stay distinguishable
     * in logs.
     */
    @Override
    public String toString() {
        return "V2NIMConversationOption{" +
                "conversationTypes=" + conversationTypes +
                ", onlyUnread=" + onlyUnread +
                ", conversationGroupIds=" + conversationGroupIds +
                '}';
    }
}
