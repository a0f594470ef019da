/*
 * Searches one channel's members by keyword: the server, channel and keyword are fixed, and an
 * optional boxed limit is set afterwards.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 检索频道成员
 */
public class QChatSearchChannelMembersParam {

    private final long serverId;

    private final long channelId;

    private final String keyword;

    /**
     * Null means no limit was given; isValid accepts that case.
     */
    private Integer limit;

    public QChatSearchChannelMembersParam(long serverId, long channelId, String keyword) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.keyword = keyword;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getKeyword() {
        return keyword;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    /**
     * 关键字非空、条数限制为空或为正时有效
     */
    public boolean isValid() {
        // The null check on limit runs before unboxing, so no exception is thrown; limit 20 passes
        // and limit 0 fails, and a null or empty keyword fails before the limit is read.
        return keyword != null && !keyword.isEmpty() && (limit == null || limit > 0);
    }

    @Override
    public String toString() {
        return "QChatSearchChannelMembersParam{" +
                "serverId=" + serverId +
                ", channelId=" + channelId +
                ", keyword=" + keyword +
                ", limit=" + limit +
                '}';
    }
}
