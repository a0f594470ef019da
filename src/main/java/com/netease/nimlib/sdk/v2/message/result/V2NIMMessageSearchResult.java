/*
 * Search hits grouped per conversation, with a total count, a string next-page token and a hasMore
 * flag. Each item carries its own conversation id, messages and count.
 */
package com.netease.nimlib.sdk.v2.message.result;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;

import java.util.List;

/**
 * 消息检索结果
 */
public interface V2NIMMessageSearchResult {

    int getCount();

    List<V2NIMMessageSearchItem> getItems();

    String getNextPageToken();

    boolean hasMore();

    /**
     * 一个会话内的命中结果
     */
    interface V2NIMMessageSearchItem {

        String getConversationId();

        List<V2NIMMessage> getMessages();

        int getCount();
    }
}
