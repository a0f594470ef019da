/*
 * Carries local conversation query options, namely a type list and an unread-only flag, with no
 * group ids. The defaults are a null list and false, and the list is kept by reference rather than
 * copied.
 */
package com.netease.nimlib.sdk.v2.conversation.option;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

import java.util.List;

public class V2NIMLocalConversationOption {
    private List<V2NIMConversationType> conversationTypes = null;
    private boolean onlyUnread = false;

    public V2NIMLocalConversationOption(List<V2NIMConversationType> conversationTypes, boolean onlyUnread) {
        this.conversationTypes = conversationTypes;
        this.onlyUnread = onlyUnread;
    }

    public V2NIMLocalConversationOption(List<V2NIMConversationType> conversationTypes) {
        this.conversationTypes = conversationTypes;
    }

    public V2NIMLocalConversationOption() {
    }

    public List<V2NIMConversationType> getConversationTypes() {
        return conversationTypes;
    }

    public void setConversationTypes(List<V2NIMConversationType> conversationTypes) {
        this.conversationTypes = conversationTypes;
    }

    public boolean isOnlyUnread() {
        return onlyUnread;
    }

    public void setOnlyUnread(boolean onlyUnread) {
        this.onlyUnread = onlyUnread;
    }

    /**
     * The text starts with V2NIMConversationOption rather than this class's name, so a log search
     * on that prefix also matches this class's output.
     */
    @Override
    public String toString() {
        return "V2NIMConversationOption{" +
                "conversationTypes=" + conversationTypes +
                ", onlyUnread=" + onlyUnread +
                '}';
    }
}
