/*
 * Immutable request naming a server, a channel and the messages whose quick comments are queried;
 * all three fields are final and set only by the constructor.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import java.util.List;

/**
 * 查询一组消息的快捷评论
 */
public class QChatGetQuickCommentsParam {

    private final long serverId;

    private final long channelId;

    /**
     * Stored as passed without a copy or null check, so a null list reaches getMsgList and
     * toString unchanged.
     */
    private final List<QChatMessage> msgList;

    public QChatGetQuickCommentsParam(long serverId, long channelId, List<QChatMessage> msgList) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.msgList = msgList;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public List<QChatMessage> getMsgList() {
        return msgList;
    }

    @Override
    public String toString() {
        return "QChatGetQuickCommentsParam{" +
                "serverId=" + serverId +
                ", channelId=" + channelId +
                ", msgList=" + msgList +
                '}';
    }
}
