/*
 * Gathers inputs for one page of a channel's message history. Server and channel are fixed at
 * construction; the time range, excluded message ID, limit, order flag and local-merge flag are
 * optional boxed values set afterwards. Each optional field stays null until its setter runs, and
 * the class has no isValid method, so no combination is rejected here.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 分页查询频道的历史消息
 */
public class QChatGetMessageHistoryParam {

    private final long serverId;

    private final long channelId;

    /**
     * Start of the time range. It is never compared with toTime, so fromTime greater than toTime
     * is accepted.
     */
    private Long fromTime;

    private Long toTime;

    /**
     * Optional message ID to leave out; null means none was set.
     */
    private Long excludeMessageId;

    /**
     * Null means no limit was set. Values are not bounds-checked, so 0 or negative numbers are
     * kept.
     */
    private Integer limit;

    /**
     * Boxed order flag. Its getter is named isReverse but returns a Boolean, which may be null.
     */
    private Boolean reverse;

    /**
     * 是否合并本地缓存中的消息
     */
    private Boolean includeLocalMessages;

    public QChatGetMessageHistoryParam(long serverId, long channelId) {
        this.serverId = serverId;
        this.channelId = channelId;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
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
     * Returns the boxed value, so using it directly as a condition, as in if (isReverse()), throws
     * NullPointerException when reverse was never set.
     */
    public Boolean isReverse() {
        return reverse;
    }

    public void setReverse(Boolean reverse) {
        this.reverse = reverse;
    }

    /**
     * Like isReverse, this returns a boxed Boolean, so unboxing it throws NullPointerException
     * when the flag was never set.
     */
    public Boolean isIncludeLocalMessages() {
        return includeLocalMessages;
    }

    public void setIncludeLocalMessages(Boolean includeLocalMessages) {
        this.includeLocalMessages = includeLocalMessages;
    }

    @Override
    public String toString() {
        // Prints all eight fields; unset optional fields appear as null.
        return "QChatGetMessageHistoryParam{" +
                "serverId=" + serverId +
                ", channelId=" + channelId +
                ", fromTime=" + fromTime +
                ", toTime=" + toTime +
                ", excludeMessageId=" + excludeMessageId +
                ", limit=" + limit +
                ", reverse=" + reverse +
                ", includeLocalMessages=" + includeLocalMessages +
                '}';
    }
}
