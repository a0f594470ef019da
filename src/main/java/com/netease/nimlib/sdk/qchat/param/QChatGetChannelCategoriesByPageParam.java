/*
 * Collects paging inputs for listing a server's channel categories. Only serverId is fixed;
 * timeTag, limit, sort type and cursor are all set through setters after construction. Because the
 * object is mutable, one instance can be reused from page to page by updating timeTag or cursor.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelCategorySearchSortEnum;

/**
 * 分页查询服务器的频道分组
 */
public class QChatGetChannelCategoriesByPageParam {

    private final long serverId;

    /**
     * Not final. It is 0 until setTimeTag is called, since primitive fields default to zero.
     */
    private long timeTag;

    /**
     * Null until set, and not bounds-checked, so 0 or negative values are kept.
     */
    private Integer limit;

    /**
     * Null until setSortType is called; this class picks no default order.
     */
    private QChatChannelCategorySearchSortEnum sortType;

    /**
     * 按排序权重查询时的分页游标
     */
    private String cursor;

    public QChatGetChannelCategoriesByPageParam(long serverId) {
        this.serverId = serverId;
    }

    public long getServerId() {
        return serverId;
    }

    public long getTimeTag() {
        return timeTag;
    }

    public void setTimeTag(long timeTag) {
        this.timeTag = timeTag;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public QChatChannelCategorySearchSortEnum getSortType() {
        return sortType;
    }

    public void setSortType(QChatChannelCategorySearchSortEnum sortType) {
        this.sortType = sortType;
    }

    public String getCursor() {
        return cursor;
    }

    /**
     * Stored as given, whether null, empty or not.
     */
    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    @Override
    public String toString() {
        // Prints all five fields; unset ones appear as null, except timeTag, which shows 0.
        return "QChatGetChannelCategoriesByPageParam{" +
                "serverId=" + serverId +
                ", timeTag=" + timeTag +
                ", limit=" + limit +
                ", sortType=" + sortType +
                ", cursor=" + cursor +
                '}';
    }
}
