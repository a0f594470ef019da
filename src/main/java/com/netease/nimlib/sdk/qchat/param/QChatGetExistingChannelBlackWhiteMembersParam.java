/*
 * Carries a set of account IDs to test against a channel's black or white list. All four inputs
 * are fixed at construction, and none is validated.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;
import java.util.List;

/**
 * 查询一组成员是否在频道黑白名单中
 */
public class QChatGetExistingChannelBlackWhiteMembersParam {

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
    private final List<String> accids;

    public QChatGetExistingChannelBlackWhiteMembersParam(long serverId, long channelId, QChatChannelBlackWhiteType type, List<String> accids) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.type = type;
        this.accids = accids;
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

    public List<String> getAccids() {
        return accids;
    }

    @Override
    public String toString() {
        // Prints every field; a null type or list appears as null.
        return "QChatGetExistingChannelBlackWhiteMembersParam{" +
                "serverId=" + serverId +
                ", channelId=" + channelId +
                ", type=" + type +
                ", accids=" + accids +
                '}';
    }
}
