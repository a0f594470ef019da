/*
 * Holds a change to a channel's black or white list for a single role. The role, server, channel,
 * list type and operation are all fixed at construction.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;

/**
 * 修改频道黑白名单身份组
 */
public class QChatUpdateChannelBlackWhiteRolesParam {

    private final long serverId;

    private final long channelId;

    /**
     * Selects which list, black or white, is being changed.
     */
    private final QChatChannelBlackWhiteType type;

    /**
     * Selects the operation applied to the role.
     */
    private final QChatChannelBlackWhiteOperateType operateType;

    /**
     * The one role affected. Unlike the member variant, this class takes a single primitive ID, so
     * it cannot be null.
     */
    private final long roleId;

    public QChatUpdateChannelBlackWhiteRolesParam(long serverId, long channelId, QChatChannelBlackWhiteType type, QChatChannelBlackWhiteOperateType operateType, long roleId) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.type = type;
        this.operateType = operateType;
        this.roleId = roleId;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public QChatChannelBlackWhiteType getType() {
        return type;
    }

    public QChatChannelBlackWhiteOperateType getOperateType() {
        return operateType;
    }

    public long getRoleId() {
        return roleId;
    }

    @Override
    public String toString() {
        return "QChatUpdateChannelBlackWhiteRolesParam{" +
                "serverId=" + serverId +
                ", channelId=" + channelId +
                ", type=" + type +
                ", operateType=" + operateType +
                ", roleId=" + roleId +
                '}';
    }
}
