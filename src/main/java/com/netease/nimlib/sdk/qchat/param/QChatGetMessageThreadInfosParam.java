/*
 * Immutable request holding a server ID, a channel ID and a message list for a thread info query;
 * all three are set once in the constructor, read back through getters and printed by toString.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import java.util.List;

/**
 * 查询一组消息的 thread 信息
 */
public class QChatGetMessageThreadInfosParam {

    private final long serverId;

    private final long channelId;

    /**
     * Kept by reference with no copy or null check, so later changes the caller makes to this list
     * show through getMsgList.
     */
    private final List<QChatMessage> msgList;

    public QChatGetMessageThreadInfosParam(long serverId, long channelId, List<QChatMessage> msgList) {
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
        return "QChatGetMessageThreadInfosParam{" +
                "serverId=" + serverId +
                ", channelId=" + channelId +
                ", msgList=" + msgList +
                '}';
    }
}
