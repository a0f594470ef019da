package com.netease.nimlib.qchat.model;

/**
 * 查询 thread 信息时消息的键：频道 ID 与服务端消息 ID。服务端消息 ID 全局唯一，判等只看它，
 * 所以不带频道 ID 的回包也能配对到请求中的消息。
 */
public class QChatMessageThreadKey {

    private final long channelId;

    private final long messageId;

    public QChatMessageThreadKey(long channelId, long messageId) {
        this.channelId = channelId;
        this.messageId = messageId;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getMessageId() {
        return messageId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QChatMessageThreadKey && ((QChatMessageThreadKey) o).messageId == messageId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(messageId);
    }

    @Override
    public String toString() {
        return channelId + "|" + messageId;
    }
}
