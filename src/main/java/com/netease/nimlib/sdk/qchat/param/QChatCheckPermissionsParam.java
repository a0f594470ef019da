/*
 * Query for a list of permissions in a server, optionally narrowed by a channel id set after
 * construction.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import java.util.List;

/**
 * 查询自己在服务器或频道内是否有一组权限
 */
public class QChatCheckPermissionsParam {

    /**
     * Boxed Long, unlike the single-permission param, so a null server id can be stored.
     */
    private final Long serverId;

    private final List<QChatRoleResource> permissions;

    private Long channelId;

    /**
     * The list is kept as passed; null, empty or duplicate entries are not checked here.
     */
    public QChatCheckPermissionsParam(Long serverId, List<QChatRoleResource> permissions) {
        this.serverId = serverId;
        this.permissions = permissions;
    }

    public Long getServerId() {
        return serverId;
    }

    public List<QChatRoleResource> getPermissions() {
        return permissions;
    }

    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    @Override
    public String toString() {
        return "QChatCheckPermissionsParam{" +
                "serverId=" + serverId +
                ", permissions=" + permissions +
                ", channelId=" + channelId +
                '}';
    }
}
