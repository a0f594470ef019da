/*
 * Pairs a conversation id with the error from an operation on that conversation; the no-argument
 * constructor leaves both null.
 */
package com.netease.nimlib.v2.conversation.impl;

import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMLocalConversationOperationResult;

public class LocalConversationOperationResultImpl implements V2NIMLocalConversationOperationResult {

    private V2NIMError error;

    private String conversationId;

    public LocalConversationOperationResultImpl() {
    }

    /**
     * Stores both values as given, with no checks, and nothing changes them afterwards.
     */
    public LocalConversationOperationResultImpl(String conversationId, V2NIMError error) {
        this.conversationId = conversationId;
        this.error = error;
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public V2NIMError getError() {
        return error;
    }

    @Override
    public String toString() {
        return "V2NIMLocalConversationOperationResultImpl{" +
                "conversationId='" + conversationId + '\'' +
                ", error=" + error +
                '}';
    }
}
