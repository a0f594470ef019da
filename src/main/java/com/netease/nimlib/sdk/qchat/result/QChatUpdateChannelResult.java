/*
 * Wraps the updated channel; it has the same shape as the category-change result, one final
 * channel reference that the constructor sets and the getter returns as is.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannel;

import java.io.Serializable;

/**
 * 修改频道的结果
 */
public class QChatUpdateChannelResult implements Serializable {

    private final QChatChannel channel;

    public QChatUpdateChannelResult(QChatChannel channel) {
        this.channel = channel;
    }

    public QChatChannel getChannel() {
        return channel;
    }

    @Override
    public String toString() {
        return "QChatUpdateChannelResult{" +
                "channel=" + channel +
                '}';
    }
}
