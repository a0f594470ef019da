/*
 * Immutable request parameter that names one audio-video channel by its server ID and channel ID
 * for a channel-info query. Both fields are final and set only in the constructor, and toString
 * prints both.
 */
package com.netease.nimlib.qchat.inner.sdk.param;

/**
 * 查询音视频频道参数
 */
public class QChatGetRTCChannelInfoParam {

    private final long serverId;

    private final long channelId;

    public QChatGetRTCChannelInfoParam(long serverId, long channelId) {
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
        return "QChatGetRTCChannelInfoParam{" +
                "serverId=" + serverId +
                ", channelId=" + channelId +
                '}';
    }
}
