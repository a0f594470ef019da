/*
 * Immutable argument naming a server, a channel category and a server role to add to that
 * category.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 把服务器身份组加入频道分组
 */
public class QChatAddChannelCategoryRoleParam {

    private final long serverId;

    private final long categoryId;

    private final long serverRoleId;

    /**
     * All three are plain longs set once; nothing here checks that they are positive or that the
     * role belongs to the server.
     */
    public QChatAddChannelCategoryRoleParam(long serverId, long categoryId, long serverRoleId) {
        this.serverId = serverId;
        this.categoryId = categoryId;
        this.serverRoleId = serverRoleId;
    }

    public long getServerId() {
        return serverId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public long getServerRoleId() {
        return serverRoleId;
    }

    @Override
    public String toString() {
        return "QChatAddChannelCategoryRoleParam{" +
                "serverId=" + serverId +
                ", categoryId=" + categoryId +
                ", serverRoleId=" + serverRoleId +
                '}';
    }
}
