/*
 * Holds the inputs for one page of a channel's black or white list roles. Server, channel, list
 * type and timeTag are fixed at construction, and only limit can change afterwards. No field is
 * validated in this class and it has no isValid method.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;

/**
 * 分页查询频道黑白名单身份组
 */
public class QChatGetChannelBlackWhiteRolesByPageParam {

    private final long serverId;

    private final long channelId;

    /**
     * Selects the black or white list. It may be null, since the constructor does not check it.
     */
    private final QChatChannelBlackWhiteType type;

    /**
     * Final paging position, so moving to another page means building a new instance with a new
     * timeTag.
     */
    private final long timeTag;

    /**
     * Null when never set; boxing lets an absent limit be told apart from any number.
     */
    private Integer limit;

    public QChatGetChannelBlackWhiteRolesByPageParam(long serverId, long channelId, QChatChannelBlackWhiteType type, long timeTag) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.type = type;
        this.timeTag = timeTag;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public QChatChannelBlackWhiteType getType() {
        return type;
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
        // Includes every field, and a null type or limit prints as null.
        return "QChatGetChannelBlackWhiteRolesByPageParam{" +
                "serverId=" + serverId +
                ", channelId=" + channelId +
                ", type=" + type +
                ", timeTag=" + timeTag +
                ", limit=" + limit +
                '}';
    }
}
