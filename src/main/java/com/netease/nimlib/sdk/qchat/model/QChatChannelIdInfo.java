/*
 * Value object that names a channel by server id and channel id. Both ids are boxed Long and may
 * be null. equals and hashCode both go through java.util.Objects, so null ids compare and hash
 * without throwing, and two instances with the same ids act as one map key.
 */
package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * 频道标识：服务器 ID 与频道 ID
 */
public class QChatChannelIdInfo implements Serializable {

    private final Long serverId;

    private final Long channelId;

    public QChatChannelIdInfo(Long serverId, Long channelId) {
        this.serverId = serverId;
        this.channelId = channelId;
    }

    public Long getServerId() {
        return serverId;
    }

    public Long getChannelId() {
        return channelId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof check also rejects null, so equals(null) returns false instead of
        // throwing.
        if (!(o instanceof QChatChannelIdInfo)) {
            return false;
        }
        QChatChannelIdInfo that = (QChatChannelIdInfo) o;
        return java.util.Objects.equals(serverId, that.serverId) && java.util.Objects.equals(channelId, that.channelId);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so instances built from (1, 2) and (1, 2) hash
        // alike, which HashMap and HashSet rely on.
        return java.util.Objects.hash(serverId, channelId);
    }

    @Override
    public String toString() {
        return "QChatChannelIdInfo{" +
                "serverId=" + serverId +
                ", channelId=" + channelId +
                '}';
    }
}
