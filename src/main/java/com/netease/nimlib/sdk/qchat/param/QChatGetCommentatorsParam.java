/*
 * Query parameters for paging through the members who reacted to one message. The four identifying
 * values are final and set by the only public constructor. Limit and pageToken start as null and
 * are set afterwards, one page at a time. No validation method exists here, so nothing in this
 * class rejects zero ids.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * <p>
 * 分页查询消息表态人参数
 * </p>
 */
public class QChatGetCommentatorsParam {

    /**
     * 圈组ID
     */
    private final long serverId;

    /**
     * 频道ID
     */
    private final long channelId;

    /**
     * 圈组消息ID
     */
    private final long messageServerId;

    /**
     * 表态类型
     */
    private final long type;

    /**
     * 分页结果条数限制
     */
    private Integer limit;

    /**
     * 查询分页的下一页
     */
    private String pageToken;

    /**
     * The identifying values are stored unchecked. Limit and pageToken remain null until their
     * setters are called.
     */
    public QChatGetCommentatorsParam(long serverId, long channelId, long messageServerId, long type){
        this.serverId = serverId;
        this.channelId = channelId;
        this.messageServerId = messageServerId;
        this.type = type;
    }

    /**
     * Null is allowed and means no limit has been given. The value is not range-checked.
     */
    public void setLimit(Integer value) {
        this.limit = value;
    }

    /**
     * Stores whatever token is passed, including null, with no checks.
     */
    public void setPageToken(String value) {
        this.pageToken = value;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getMessageServerId() {
        return messageServerId;
    }

    public long getType() {
        return type;
    }

    public Integer getLimit() {
        return limit;
    }

    public String getPageToken() {
        return pageToken;
    }
}
