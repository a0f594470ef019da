/*
 * Carries one page of channels: the constructor takes nextTimeTag, hasMore and the channel list in
 * that order and stores them unchanged, and the getters hand them back.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannel;

import java.io.Serializable;
import java.util.List;

/**
 * 分页查询频道的结果
 */
public class QChatGetChannelsByPageResult implements Serializable {

    private final long nextTimeTag;

    private final boolean hasMore;

    private final List<QChatChannel> channels;

    public QChatGetChannelsByPageResult(long nextTimeTag, boolean hasMore, List<QChatChannel> channels) {
        this.nextTimeTag = nextTimeTag;
        this.hasMore = hasMore;
        this.channels = channels;
    }

    public long getNextTimeTag() {
        return nextTimeTag;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Returns the stored reference, so edits a caller makes to the list are seen by anyone else
     * holding this result.
     */
    public List<QChatChannel> getChannels() {
        return channels;
    }

    @Override
    public String toString() {
        return "QChatGetChannelsByPageResult{" +
                "nextTimeTag=" + nextTimeTag +
                ", hasMore=" + hasMore +
                ", channels=" + channels +
                '}';
    }
}
