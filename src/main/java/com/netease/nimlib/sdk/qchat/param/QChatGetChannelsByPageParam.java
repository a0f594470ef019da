/*
 * Holds paging inputs for a server's channels. Server ID and timeTag are fixed at construction,
 * limit is optional, and nothing is validated.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 分页查询服务器的频道
 */
public class QChatGetChannelsByPageParam {

    private final long serverId;

    /**
     * Final paging position, so another page needs a new instance.
     */
    private final long timeTag;

    /**
     * Null means no limit was set. Values are not bounds-checked, so 0 or negative numbers are
     * kept.
     */
    private Integer limit;

    public QChatGetChannelsByPageParam(long serverId, long timeTag) {
        this.serverId = serverId;
        this.timeTag = timeTag;
    }

    public long getServerId() {
        return serverId;
    }

    public long getTimeTag() {
        return timeTag;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    @Override
    public String toString() {
        return "QChatGetChannelsByPageParam{" +
                "serverId=" + serverId +
                ", timeTag=" + timeTag +
                ", limit=" + limit +
                '}';
    }
}
