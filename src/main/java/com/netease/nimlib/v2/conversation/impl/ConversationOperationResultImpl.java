/*
 * Records a conversation id together with a result code, which is wrapped as a V2NIMError. The
 * empty constructor leaves both fields null.
 */
package com.netease.nimlib.v2.conversation.impl;

import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationOperationResult;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;

public class ConversationOperationResultImpl implements V2NIMConversationOperationResult {

    private String conversationId;
    private V2NIMError error;

    public ConversationOperationResultImpl() {
    }

    public ConversationOperationResultImpl(String conversationId, int code) {
        this.conversationId = conversationId;
        // A new error object is built from the numeric code each time this constructor runs.
        this.error = new V2NIMErrorImpl(code);
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public V2NIMError getError() {
        return error;
    }
}
