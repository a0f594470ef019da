/*
 * Mutable options for a cloud query of thread messages: time range, one server id to exclude, a
 * limit, a direction and a persist flag. Each sits behind a plain getter and setter that checks
 * nothing. Only direction starts with a non-default value, QUERY_OLD; limit starts at 0 and
 * persist starts as false.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * 云端查询 thread 消息的选项
 */
public class QueryThreadTalkHistoryOption implements Serializable {

    /** 起始时间，0 表示不限 */
    private long fromTime;

    /** 结束时间，0 表示不限 */
    private long toTime;

    /** 不返回的消息的服务端 id */
    private long excludeMessageServerId;

    /** 条数上限 */
    private int limit;

    /** 查询方向 */
    private QueryDirectionEnum direction = QueryDirectionEnum.QUERY_OLD;

    /** 查到的消息是否存入本地 */
    private boolean persist;

    public long getFromTime() {
        return fromTime;
    }

    public void setFromTime(long fromTime) {
        this.fromTime = fromTime;
    }

    public long getToTime() {
        return toTime;
    }

    public void setToTime(long toTime) {
        this.toTime = toTime;
    }

    public long getExcludeMessageServerId() {
        return excludeMessageServerId;
    }

    /**
     * Takes a single id; 0 is also the value when nothing was set.
     */
    public void setExcludeMessageServerId(long excludeMessageServerId) {
        this.excludeMessageServerId = excludeMessageServerId;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * Any int is stored, including 0 and negative values.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public QueryDirectionEnum getDirection() {
        return direction;
    }

    /**
     * Accepts null, which replaces the QUERY_OLD default.
     */
    public void setDirection(QueryDirectionEnum direction) {
        this.direction = direction;
    }

    public boolean isPersist() {
        return persist;
    }

    public void setPersist(boolean persist) {
        this.persist = persist;
    }
}
