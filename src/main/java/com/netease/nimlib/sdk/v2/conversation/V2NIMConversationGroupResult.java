/*
 * The result of a group operation: the affected group plus a list of per-conversation failures.
 */
package com.netease.nimlib.sdk.v2.conversation;

import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationOperationResult;

import java.util.List;

/**
 * 会话分组操作结果
 */
public interface V2NIMConversationGroupResult {

    V2NIMConversationGroup getGroup();

    List<V2NIMConversationOperationResult> getFailedList();
}
