/*
 * Channel search request: only the keyword is required, and every other filter is optional and set
 * through setters. isValid pre-checks the keyword and limit. The boxed fields stay null when
 * unset, while asc is a primitive that defaults to false.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelSearchSortEnum;

/**
 * 分页检索频道
 */
public class QChatSearchChannelByPageParam {

    private final String keyword;

    private Long startTime;

    private Long endTime;

    /**
     * Primitive, so unlike the boxed filters it cannot be unset and reads false until setAsc(true)
     * is called.
     */
    private boolean asc;

    private Integer limit;

    private Long serverId;

    private QChatChannelSearchSortEnum sort;

    private String cursor;

    /**
     * Takes only the keyword and does not check it; isValid reports a null or empty keyword.
     */
    public QChatSearchChannelByPageParam(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public boolean isAsc() {
        return asc;
    }

    public void setAsc(boolean asc) {
        this.asc = asc;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public QChatChannelSearchSortEnum getSort() {
        return sort;
    }

    public void setSort(QChatChannelSearchSortEnum sort) {
        this.sort = sort;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    /**
     * 关键字非空、条数限制为空或为正时有效
     */
    public boolean isValid() {
        // The null check on limit runs before limit > 0 unboxes it, so no exception is thrown;
        // keyword "ab" with limit null or 10 gives true, limit 0 or -1 gives false, and a null
        // keyword gives false before limit is read.
        return keyword != null && !keyword.isEmpty() && (limit == null || limit > 0);
    }

    @Override
    public String toString() {
        return "QChatSearchChannelByPageParam{" +
                "keyword=" + keyword +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", asc=" + asc +
                ", limit=" + limit +
                ", serverId=" + serverId +
                ", sort=" + sort +
                ", cursor=" + cursor +
                '}';
    }
}
