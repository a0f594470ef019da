/*
 * Wraps the newly created channel. The reference is set once in the constructor and read back
 * through getChannel.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannel;

import java.io.Serializable;

/**
 * 创建频道的结果
 */
public class QChatCreateChannelResult implements Serializable {

    private final QChatChannel channel;

    public QChatCreateChannelResult(QChatChannel channel) {
        this.channel = channel;
    }

    public QChatChannel getChannel() {
        return channel;
    }

    @Override
    public String toString() {
        return "QChatCreateChannelResult{" +
                "channel=" + channel +
                '}';
    }
}
