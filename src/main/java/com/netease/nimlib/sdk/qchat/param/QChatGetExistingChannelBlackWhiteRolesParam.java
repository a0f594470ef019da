/*
 * Carries a set of role IDs to test against a channel's black or white list. All four inputs are
 * fixed at construction, and none is validated.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;
import java.util.List;

/**
 * 查询一组身份组是否在频道黑白名单中
 */
public class QChatGetExistingChannelBlackWhiteRolesParam {

    private final long serverId;

    private final long channelId;

    /**
     * Selects which list is tested. It may be null, since the constructor does not check it.
     */
    private final QChatChannelBlackWhiteType type;

    /**
     * Kept by reference, so a null or empty list or repeated IDs pass through unchanged, and later
     * caller edits stay visible.
     */
    private final List<Long> roleIds;

    public QChatGetExistingChannelBlackWhiteRolesParam(long serverId, long channelId, QChatChannelBlackWhiteType type, List<Long> roleIds) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.type = type;
        this.roleIds = roleIds;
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

    public List<Long> getRoleIds() {
        return roleIds;
    }

    @Override
    public String toString() {
        // Prints every field; a null type or list appears as null.
        return "QChatGetExistingChannelBlackWhiteRolesParam{" +
                "serverId=" + serverId +
                ", channelId=" + channelId +
                ", type=" + type +
                ", roleIds=" + roleIds +
                '}';
    }
}
