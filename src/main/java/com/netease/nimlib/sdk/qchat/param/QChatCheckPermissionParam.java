/*
 * Query for one permission: server id and permission are fixed at construction, and an optional
 * channel id narrows it to a channel.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;

/**
 * 查询自己在服务器或频道内是否有某项权限
 */
public class QChatCheckPermissionParam {

    private final long serverId;

    private final QChatRoleResource permission;

    /**
     * 为空时查询服务器级权限
     */
    private Long channelId;

    /**
     * permission is not checked for null.
     */
    public QChatCheckPermissionParam(long serverId, QChatRoleResource permission) {
        this.serverId = serverId;
        this.permission = permission;
    }

    public long getServerId() {
        return serverId;
    }

    public QChatRoleResource getPermission() {
        return permission;
    }

    public Long getChannelId() {
        return channelId;
    }

    /**
     * Passing null after a channel was set returns the query to server level.
     */
    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    @Override
    public String toString() {
        // A server-level query prints channelId=null.
        return "QChatCheckPermissionParam{" +
                "serverId=" + serverId +
                ", permission=" + permission +
                ", channelId=" + channelId +
                '}';
    }
}
