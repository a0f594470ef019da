/*
 * Marks a channel as read up to a time; all three values are final and set in the constructor.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 标记频道消息已读
 */
public class QChatMarkMessageReadParam {

    private final long serverId;

    private final long channelId;

    /**
     * 已读到的消息时间
     */
    private final long ackTimestamp;

    /**
     * Arguments are taken as server, channel, then ack time; all are long, so swapped arguments
     * still compile.
     */
    public QChatMarkMessageReadParam(long serverId, long channelId, long ackTimestamp) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.ackTimestamp = ackTimestamp;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getAckTimestamp() {
        return ackTimestamp;
    }

    @Override
    public String toString() {
        return "QChatMarkMessageReadParam{" +
                "serverId=" + serverId +
                ", channelId=" + channelId +
                ", ackTimestamp=" + ackTimestamp +
                '}';
    }
}
