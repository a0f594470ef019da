/*
 * Names a server and a channel plus a list of message references, for fetching specific history
 * messages. All three are fixed at construction, and none is checked here.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessageRefer;
import java.util.List;

/**
 * 按消息 ID 查询历史消息
 */
public class QChatGetMessageHistoryByIdsParam {

    private final long serverId;

    private final long channelId;

    /**
     * Kept by reference, so caller edits to the list after construction are visible through
     * getMessageReferList. A null or empty list is accepted.
     */
    private final List<QChatMessageRefer> messageReferList;

    public QChatGetMessageHistoryByIdsParam(long serverId, long channelId, List<QChatMessageRefer> messageReferList) {
        this.serverId = serverId;
        this.channelId = channelId;
        this.messageReferList = messageReferList;
    }

    public long getServerId() {
        return serverId;
    }

    public long getChannelId() {
        return channelId;
    }

    public List<QChatMessageRefer> getMessageReferList() {
        return messageReferList;
    }

    @Override
    public String toString() {
        // The list is rendered through its own toString, and a null list prints as null.
        return "QChatGetMessageHistoryByIdsParam{" +
                "serverId=" + serverId +
                ", channelId=" + channelId +
                ", messageReferList=" + messageReferList +
                '}';
    }
}
