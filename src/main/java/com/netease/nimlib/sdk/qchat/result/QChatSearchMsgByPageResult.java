/*
 * One page of a message search: the page's messages, a total count and three paging values, all
 * fixed in the constructor. The getters hand back exactly what was passed in, and toString lists
 * every field in declaration order.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.io.Serializable;
import java.util.List;

/**
 * 分页检索消息的结果
 */
public class QChatSearchMsgByPageResult implements Serializable {

    private final boolean hasMore;

    private final long nextTimeTag;

    private final String cursor;

    /**
     * Kept separate from messages, and nothing here ties it to messages.size(); a total of 120 can
     * come with a page of 20 messages.
     */
    private final int total;

    private final List<QChatMessage> messages;

    public QChatSearchMsgByPageResult(boolean hasMore, long nextTimeTag, String cursor, int total, List<QChatMessage> messages) {
        this.hasMore = hasMore;
        this.nextTimeTag = nextTimeTag;
        this.cursor = cursor;
        this.total = total;
        this.messages = messages;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public long getNextTimeTag() {
        return nextTimeTag;
    }

    public String getCursor() {
        return cursor;
    }

    public int getTotal() {
        return total;
    }

    public List<QChatMessage> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        return "QChatSearchMsgByPageResult{" +
                "hasMore=" + hasMore +
                ", nextTimeTag=" + nextTimeTag +
                ", cursor=" + cursor +
                ", total=" + total +
                ", messages=" + messages +
                '}';
    }
}
