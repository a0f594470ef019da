/*
 * Holds paging inputs for the channels inside one channel category. Server, category and timeTag
 * are fixed at construction, limit is optional, and nothing is validated.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 分页查询频道分组中的频道
 */
public class QChatGetChannelsInCategoryByPageParam {

    private final long serverId;

    private final long categoryId;

    /**
     * Final paging position, so another page needs a new instance with a new timeTag.
     */
    private final long timeTag;

    /**
     * Null means no limit was set. Values are not bounds-checked, so 0 or negative numbers are
     * kept.
     */
    private Integer limit;

    public QChatGetChannelsInCategoryByPageParam(long serverId, long categoryId, long timeTag) {
        this.serverId = serverId;
        this.categoryId = categoryId;
        this.timeTag = timeTag;
    }

    public long getServerId() {
        return serverId;
    }

    public long getCategoryId() {
        return categoryId;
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
        return "QChatGetChannelsInCategoryByPageParam{" +
                "serverId=" + serverId +
                ", categoryId=" + categoryId +
                ", timeTag=" + timeTag +
                ", limit=" + limit +
                '}';
    }
}
