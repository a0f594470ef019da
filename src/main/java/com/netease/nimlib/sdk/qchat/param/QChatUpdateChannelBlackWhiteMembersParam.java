/*
 * Holds a change to a channel's black or white list made up of accounts. Server, channel, list
 * type, operation and the target accounts are all fixed at construction, and none is checked here.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;
import java.util.List;

/**
 * 修改频道黑白名单成员
 */
public class QChatUpdateChannelBlackWhiteMembersParam {

    private final long serverId;

    private final long channelId;

    /**
     * Selects which list, black or white, the change applies to.
     */
    private final QChatChannelBlackWhiteType type;

    /**
     * Selects the operation applied to every account in toAccids.
     */
    private final QChatChannelBlackWhiteOperateType operateType;

    /**
     * Account IDs affected by the operation. The list reference is stored as given and may be null
     * or empty, since nothing here checks it.
     */
    private final List<String> toAccids;

    public QChatUpdateChannelBlackWhiteMembersParam(long serverId, long channelId, QChatChannelBlackWhiteType type, QChatChannelBlackWhiteOperateType operateType, List<String> toAccids) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.type = type;
        this.operateType = operateType;
        this.toAccids = toAccids;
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

    public List<String> getToAccids() {
        return toAccids;
    }

    @Override
    public String toString() {
        return "QChatUpdateChannelBlackWhiteMembersParam{" +
                "serverId=" + serverId +
                ", channelId=" + channelId +
                ", type=" + type +
                ", operateType=" + operateType +
                ", toAccids=" + toAccids +
                '}';
    }
}
