/*
 * Holds the inputs for one page of a channel category's black or white list roles. Server,
 * category, list type and timeTag are fixed at construction, and only limit can change afterwards.
 * No field is validated in this class and it has no isValid method.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;

/**
 * 分页查询频道分组黑白名单身份组
 */
public class QChatGetChannelCategoryBlackWhiteRolesByPageParam {

    private final long serverId;

    private final long categoryId;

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

    public QChatGetChannelCategoryBlackWhiteRolesByPageParam(long serverId, long categoryId, QChatChannelBlackWhiteType type, long timeTag) {
        this.serverId = serverId;
        this.categoryId = categoryId;
        this.type = type;
        this.timeTag = timeTag;
    }

    public long getServerId() {
        return serverId;
    }

    public long getCategoryId() {
        return categoryId;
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
        return "QChatGetChannelCategoryBlackWhiteRolesByPageParam{" +
                "serverId=" + serverId +
                ", categoryId=" + categoryId +
                ", type=" + type +
                ", timeTag=" + timeTag +
                ", limit=" + limit +
                '}';
    }
}
