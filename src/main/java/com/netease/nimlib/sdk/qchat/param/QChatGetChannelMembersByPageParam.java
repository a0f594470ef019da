/*
 * Holds paging inputs for a channel's members. Server, channel and timeTag are fixed at
 * construction, limit is optional, and nothing is validated.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 分页查询频道成员
 */
public class QChatGetChannelMembersByPageParam {

    private final long serverId;

    private final long channelId;

    /**
     * Final paging position, so another page needs a new instance with a new timeTag.
     */
    private final long timeTag;

    /**
     * Null means no limit was set. Values are not bounds-checked, so 0 or negative numbers are
     * kept.
     */
    private Integer limit;

    public QChatGetChannelMembersByPageParam(long serverId, long channelId, long timeTag) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.timeTag = timeTag;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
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
        return "QChatGetChannelMembersByPageParam{" +
                "serverId=" + serverId +
                ", channelId=" + channelId +
                ", timeTag=" + timeTag +
                ", limit=" + limit +
                '}';
    }
}
