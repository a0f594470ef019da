/*
 * Immutable request parameter for changing an audio-video channel's settings. It holds the server
 * ID, the channel ID and the new settings, and toString prints all three.
 */
package com.netease.nimlib.qchat.inner.sdk.param;

import com.netease.nimlib.sdk.qchat.model.QChatRTCChannelInfo;

/**
 * 修改音视频频道参数
 */
public class QChatUpdateRTCChannelInfoParam {

    private final long serverId;

    private final long channelId;

    /**
     * The settings object is stored by reference and not copied. Changes made later to the object
     * the caller passed in therefore show through getRtcChannelInfo.
     */
    private final QChatRTCChannelInfo rtcChannelInfo;

    public QChatUpdateRTCChannelInfoParam(long serverId, long channelId, QChatRTCChannelInfo rtcChannelInfo) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.rtcChannelInfo = rtcChannelInfo;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public QChatRTCChannelInfo getRtcChannelInfo() {
        return rtcChannelInfo;
    }

    @Override
    public String toString() {
        return "QChatUpdateRTCChannelInfoParam{" +
                "serverId=" + serverId +
                ", channelId=" + channelId +
                ", rtcChannelInfo=" + rtcChannelInfo +
                '}';
    }
}
