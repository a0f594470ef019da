/*
 * Mutable filter for thread message queries: a time range, one message id to exclude, a result
 * limit and a reverse flag. All fields are boxed and start as null, so an unset option stays
 * distinct from 0 or false.
 */
package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * 查询 thread 消息的条件
 */
public class QChatMessageQueryOption implements Serializable {

    private Long fromTime;

    private Long toTime;

    private Long excludeMessageId;

    private Integer limit;

    private Boolean reverse;

    public QChatMessageQueryOption() {
    }

    public Long getFromTime() {
        return fromTime;
    }

    public void setFromTime(Long fromTime) {
        this.fromTime = fromTime;
    }

    public Long getToTime() {
        return toTime;
    }

    public void setToTime(Long toTime) {
        this.toTime = toTime;
    }

    public Long getExcludeMessageId() {
        return excludeMessageId;
    }

    public void setExcludeMessageId(Long excludeMessageId) {
        this.excludeMessageId = excludeMessageId;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    /**
     * Returns Boolean despite the is prefix, so it can be null; if (option.isReverse()) throws
     * NullPointerException when reverse was never set.
     */
    public Boolean isReverse() {
        return reverse;
    }

    public void setReverse(Boolean reverse) {
        this.reverse = reverse;
    }

    /**
     * Lists each option, printing unset ones as null.
     */
    @Override
    public String toString() {
        return "QChatMessageQueryOption{" +
                "fromTime=" + fromTime +
                ", toTime=" + toTime +
                ", excludeMessageId=" + excludeMessageId +
                ", limit=" + limit +
                ", reverse=" + reverse +
                '}';
    }
}
