/*
 * Carries one page of channels within a category, in the same shape as the plain channel page
 * result: nextTimeTag, hasMore and the channel list, stored unchanged in that constructor order.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannel;

import java.io.Serializable;
import java.util.List;

/**
 * 分页查询分组中频道的结果
 */
public class QChatGetChannelsInCategoryByPageResult implements Serializable {

    private final long nextTimeTag;

    private final boolean hasMore;

    private final List<QChatChannel> channels;

    /**
     * No check links the three values; for example, hasMore true with an empty list is accepted
     * and reported as is.
     */
    public QChatGetChannelsInCategoryByPageResult(long nextTimeTag, boolean hasMore, List<QChatChannel> channels) {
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

    public List<QChatChannel> getChannels() {
        return channels;
    }

    @Override
    public String toString() {
        return "QChatGetChannelsInCategoryByPageResult{" +
                "nextTimeTag=" + nextTimeTag +
                ", hasMore=" + hasMore +
                ", channels=" + channels +
                '}';
    }
}
