/*
 * One page of a channel search: the matching channels plus three paging values, hasMore,
 * nextTimeTag and cursor. The constructor sets all four once, and nothing changes them afterwards.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannel;

import java.io.Serializable;
import java.util.List;

/**
 * 分页检索频道的结果
 */
public class QChatSearchChannelByPageResult implements Serializable {

    private final boolean hasMore;

    private final long nextTimeTag;

    /**
     * toString prints the cursor without quotes, so a null cursor and the text "null" look the
     * same in logs.
     */
    private final String cursor;

    private final List<QChatChannel> channels;

    public QChatSearchChannelByPageResult(boolean hasMore, long nextTimeTag, String cursor, List<QChatChannel> channels) {
        this.hasMore = hasMore;
        this.nextTimeTag = nextTimeTag;
        this.cursor = cursor;
        this.channels = channels;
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

    public List<QChatChannel> getChannels() {
        return channels;
    }

    @Override
    public String toString() {
        return "QChatSearchChannelByPageResult{" +
                "hasMore=" + hasMore +
                ", nextTimeTag=" + nextTimeTag +
                ", cursor=" + cursor +
                ", channels=" + channels +
                '}';
    }
}
