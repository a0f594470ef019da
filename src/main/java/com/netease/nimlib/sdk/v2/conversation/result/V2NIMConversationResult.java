/*
 * One page of cloud conversations, with a paging offset and a flag telling whether paging is
 * finished.
 */
package com.netease.nimlib.sdk.v2.conversation.result;

import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;

import java.util.List;

/**
 * 云端会话分页结果
 */
public interface V2NIMConversationResult {

    long getOffset();

    boolean isFinished();

    List<V2NIMConversation> getConversationList();
}
