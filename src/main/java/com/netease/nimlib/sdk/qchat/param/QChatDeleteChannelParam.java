/*
 * Immutable argument holding only the id of the channel to delete, stored without a range check.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 删除频道
 */
public class QChatDeleteChannelParam {

    private final long channelId;

    public QChatDeleteChannelParam(long channelId) {
        this.channelId = channelId;
    }

    public long getChannelId() {
        return channelId;
    }

    @Override
    public String toString() {
        return "QChatDeleteChannelParam{channelId=" + channelId + '}';
    }
}
