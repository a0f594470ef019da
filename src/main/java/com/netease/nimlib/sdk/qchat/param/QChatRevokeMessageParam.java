/*
 * Revoke request: an update param plus a server ID, channel ID, time and server message ID, all
 * final and set through one constructor. toString prints every field, including the nested update
 * param through its own toString.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 撤回消息
 */
public class QChatRevokeMessageParam {

    private final QChatUpdateParam updateParam;

    private final long serverId;

    private final long channelId;

    private final long time;

    private final long msgIdServer;

    /**
     * Four long arguments follow the update param in the order server, channel, time, message ID;
     * swapped values still compile, so the caller must keep that order.
     */
    public QChatRevokeMessageParam(QChatUpdateParam updateParam, long serverId, long channelId, long time, long msgIdServer) {
        this.updateParam = updateParam;
        this.serverId = serverId;
        this.channelId = channelId;
        this.time = time;
        this.msgIdServer = msgIdServer;
    }

    public QChatUpdateParam getUpdateParam() {
        return updateParam;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getTime() {
        return time;
    }

    public long getMsgIdServer() {
        return msgIdServer;
    }

    @Override
    public String toString() {
        return "QChatRevokeMessageParam{" +
                "updateParam=" + updateParam +
                ", serverId=" + serverId +
                ", channelId=" + channelId +
                ", time=" + time +
                ", msgIdServer=" + msgIdServer +
                '}';
    }
}
