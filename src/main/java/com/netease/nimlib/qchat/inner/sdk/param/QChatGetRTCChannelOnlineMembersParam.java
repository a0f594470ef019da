/*
 * Immutable request parameter for querying the online members of one audio-video channel. The
 * channel is named by its server ID and channel ID, and both are set once in the constructor and
 * printed by toString.
 */
package com.netease.nimlib.qchat.inner.sdk.param;

/**
 * 查询音视频频道的在线成员
 */
public class QChatGetRTCChannelOnlineMembersParam {

    private final long serverId;

    private final long channelId;

    public QChatGetRTCChannelOnlineMembersParam(long serverId, long channelId) {
        this.serverId = serverId;
        this.channelId = channelId;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    @Override
    public String toString() {
        return "QChatGetRTCChannelOnlineMembersParam{" +
                "serverId=" + serverId +
                ", channelId=" + channelId +
                '}';
    }
}
