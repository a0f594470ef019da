/*
 * Pairs a conversation id with the V2NIMError reported for an operation on that conversation.
 */
package com.netease.nimlib.sdk.v2.conversation.result;

import com.netease.nimlib.sdk.v2.V2NIMError;

/**
 * 会话操作结果
 */
public interface V2NIMConversationOperationResult {

    String getConversationId();

    V2NIMError getError();
}
