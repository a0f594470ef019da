/*
 * Pairs a conversation group with the per-conversation failures of an operation on it. The fields
 * are set only through the two-argument constructor, and the no-argument constructor leaves both
 * null.
 */
package com.netease.nimlib.v2.conversation.impl;

import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupResult;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationOperationResult;

import java.util.List;

public class ConversationGroupResultImpl implements V2NIMConversationGroupResult {

    private V2NIMConversationGroup group;
    private List<V2NIMConversationOperationResult> failedList;

    public ConversationGroupResultImpl() {
    }

    public ConversationGroupResultImpl(V2NIMConversationGroup group, List<V2NIMConversationOperationResult> failedList) {
        this.group = group;
        this.failedList = failedList;
    }

    @Override
    public V2NIMConversationGroup getGroup() {
        return group;
    }

    @Override
    public List<V2NIMConversationOperationResult> getFailedList() {
        // Returns the list given to the constructor itself, not a copy, or null when the empty
        // constructor was used.
        return failedList;
    }
}
