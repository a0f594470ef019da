/*
 * Page request for server roles: the server ID and starting priority are final, while the limit
 * and the optional channel and category IDs are boxed fields that stay null until set. toString
 * prints all five, showing null for any unset field.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 分页查询服务器身份组
 */
public class QChatGetServerRolesParam {

    private final long serverId;

    /**
     * 从该优先级起查询
     */
    private final long priority;

    /**
     * Null means the caller gave no limit; setLimit(null) restores that state.
     */
    private Integer limit;

    /**
     * 同时查询这些身份组在该频道是否已添加
     */
    private Long channelId;

    /**
     * 同时查询这些身份组在该频道分组是否已添加
     */
    private Long categoryId;

    /**
     * Takes only the two required values; the limit, channelId and categoryId must be set
     * afterwards through their setters when needed.
     */
    public QChatGetServerRolesParam(long serverId, long priority) {
        this.serverId = serverId;
        this.priority = priority;
    }

    public long getServerId() {
        return serverId;
    }

    public long getPriority() {
        return priority;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public String toString() {
        return "QChatGetServerRolesParam{" +
                "serverId=" + serverId +
                ", priority=" + priority +
                ", limit=" + limit +
                ", channelId=" + channelId +
                ", categoryId=" + categoryId +
                '}';
    }
}
