/*
 * One page of a server search: the servers found and the paging values hasMore, nextTimeTag and
 * cursor, each set once by the constructor and read through plain getters.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServer;

import java.io.Serializable;
import java.util.List;

/**
 * 分页检索服务器的结果
 */
public class QChatSearchServerByPageResult implements Serializable {

    /**
     * Its getter is named isHasMore, as in the channel and message page results, and it returns
     * the value given at construction.
     */
    private final boolean hasMore;

    private final long nextTimeTag;

    private final String cursor;

    private final List<QChatServer> servers;

    public QChatSearchServerByPageResult(boolean hasMore, long nextTimeTag, String cursor, List<QChatServer> servers) {
        this.hasMore = hasMore;
        this.nextTimeTag = nextTimeTag;
        this.cursor = cursor;
        this.servers = servers;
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

    public List<QChatServer> getServers() {
        return servers;
    }

    @Override
    public String toString() {
        return "QChatSearchServerByPageResult{" +
                "hasMore=" + hasMore +
                ", nextTimeTag=" + nextTimeTag +
                ", cursor=" + cursor +
                ", servers=" + servers +
                '}';
    }
}
