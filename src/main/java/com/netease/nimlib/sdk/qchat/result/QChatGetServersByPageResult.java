/*
 * Carries one page of servers: the constructor takes hasMore, nextTimeTag and the server list in
 * that order and stores them unchanged, and the getters return them.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatServer;

import java.io.Serializable;
import java.util.List;

/**
 * 分页查询服务器的结果
 */
public class QChatGetServersByPageResult implements Serializable {

    private final boolean hasMore;

    private final long nextTimeTag;

    private final List<QChatServer> servers;

    public QChatGetServersByPageResult(boolean hasMore, long nextTimeTag, List<QChatServer> servers) {
        this.hasMore = hasMore;
        this.nextTimeTag = nextTimeTag;
        this.servers = servers;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public long getNextTimeTag() {
        return nextTimeTag;
    }

    /**
     * Returns the stored reference, so a caller that edits this list changes what every other
     * holder of the result sees.
     */
    public List<QChatServer> getServers() {
        return servers;
    }

    @Override
    public String toString() {
        return "QChatGetServersByPageResult{" +
                "hasMore=" + hasMore +
                ", nextTimeTag=" + nextTimeTag +
                ", servers=" + servers +
                '}';
    }
}
