/*
 * Page request over the servers the user has joined, with a final time tag and an optional boxed
 * limit.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 分页查询自己加入的服务器
 */
public class QChatGetServersByPageParam {

    private final long timeTag;

    /**
     * Null until setLimit is called, which leaves the page size unset.
     */
    private Integer limit;

    public QChatGetServersByPageParam(long timeTag) {
        this.timeTag = timeTag;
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
        return "QChatGetServersByPageParam{" +
                "timeTag=" + timeTag +
                ", limit=" + limit +
                '}';
    }
}
