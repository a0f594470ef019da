/*
 * Carries one page of messages that mention the current user: nextTimeTag, hasMore and the message
 * list, taken in that constructor order and returned unchanged by the getters.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.io.Serializable;
import java.util.List;

/**
 * 分页查询@自己的消息的结果
 */
public class QChatGetMentionedMeMessagesResult implements Serializable {

    private final long nextTimeTag;

    private final boolean hasMore;

    private final List<QChatMessage> messages;

    /**
     * Nothing is validated or derived here; a page with hasMore false and a non-zero time tag, for
     * example, is kept exactly as given.
     */
    public QChatGetMentionedMeMessagesResult(long nextTimeTag, boolean hasMore, List<QChatMessage> messages) {
        this.nextTimeTag = nextTimeTag;
        this.hasMore = hasMore;
        this.messages = messages;
    }

    public long getNextTimeTag() {
        return nextTimeTag;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public List<QChatMessage> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        return "QChatGetMentionedMeMessagesResult{" +
                "nextTimeTag=" + nextTimeTag +
                ", hasMore=" + hasMore +
                ", messages=" + messages +
                '}';
    }
}
