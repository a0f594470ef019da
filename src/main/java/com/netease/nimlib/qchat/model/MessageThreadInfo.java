/*
 * Thread summary of a root message as received: the reply total, the last reply time, and the
 * root's server message ID and time. All four are fixed at construction. Only the channel ID can
 * change, through setChannelId.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.sdk.qchat.model.QChatMessageThreadInfo;

/**
 * thread 根消息的 thread 信息：回复数、最后一条回复的时间，以及根消息的服务端 ID 与时间。
 * 回包不带频道 ID，频道 ID 只在已知时设置，配对用服务端消息 ID（见 {@link QChatMessageThreadKey}）
 */
public class MessageThreadInfo implements QChatMessageThreadInfo {

    private final int total;

    private final long lastMsgTime;

    private final long messageId;

    private final long messageTime;

    /**
     * This field is not final and is 0 by default. Code that matches entries by channel must call
     * setChannelId first, otherwise every entry reports channel 0.
     */
    private long channelId;

    public MessageThreadInfo(int total, long lastMsgTime, long messageId, long messageTime) {
        this.total = total;
        this.lastMsgTime = lastMsgTime;
        this.messageId = messageId;
        this.messageTime = messageTime;
    }

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    @Override
    public String toString() {
        return "MessageThreadInfo{total=" + total + ", lastMsgTime=" + lastMsgTime + ", messageId=" + messageId + '}';
    }
}
