/*
 * One page of local conversations, with a paging offset and a flag telling whether paging is
 * finished.
 */
package com.netease.nimlib.sdk.v2.conversation.result;

import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;

import java.util.List;

/**
 * 本地会话分页结果
 */
public interface V2NIMLocalConversationResult {

    long getOffset();

    boolean isFinished();

    List<V2NIMLocalConversation> getConversationList();
}
