/*
 * Pairs a local conversation id with the V2NIMError reported for an operation on it.
 */
package com.netease.nimlib.sdk.v2.conversation.result;

import com.netease.nimlib.sdk.v2.V2NIMError;

/**
 * 本地会话操作结果
 */
public interface V2NIMLocalConversationOperationResult {

    String getConversationId();

    V2NIMError getError();
}
