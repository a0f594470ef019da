/*
 * Immutable, serializable page of channels, with a flag telling whether more pages exist and the
 * cursor to pass for the next one. The constructor fixes all values.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannel;

import java.io.Serializable;
import java.util.List;

/**
 * 分页分区信息返回结果
 */

public class QChatGetUncategorizedChannelsByPageResult implements Serializable {

    private final boolean hasMore;

    private final String cursor;

    private final List<QChatChannel> channels;

    /**
     * Arguments are stored as given, with no null checks, and the list is kept by reference.
     */
    public QChatGetUncategorizedChannelsByPageResult(boolean hasMore, String cursor,
                                                     List<QChatChannel> channels) {
        this.hasMore = hasMore;
        this.cursor = cursor;
        this.channels = channels;
    }

    /**
     * 获取频道列表
     *
     * @return 频道列表
     */
    public List<QChatChannel> getChannels() {
        return channels;
    }

    /**
     * 是否需要分页拉取数据
     */
    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * 分页cursor
     */
    public String getCursor() {
        return cursor;
    }

    @Override
    public String toString() {
        // The whole channel list is printed through the list's own toString, not just its size, so
        // the output grows with the page. A null cursor shows as 'null' inside quotes.
        return "QChatGetUncategorizedChannelsByPageResult{" +
                "hasMore=" + hasMore +
                ", cursor='" + cursor + '\'' +
                ", channels=" + channels +
                '}';
    }
}
