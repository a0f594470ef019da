/*
 * Wraps the channel returned after its category changes; the channel is stored once at
 * construction and returned unchanged, and toString uses the channel's own text.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannel;

import java.io.Serializable;

/**
 * 修改频道所属分组的结果
 */
public class QChatUpdateCategoryInfoOfChannelResult implements Serializable {

    private final QChatChannel channel;

    public QChatUpdateCategoryInfoOfChannelResult(QChatChannel channel) {
        this.channel = channel;
    }

    public QChatChannel getChannel() {
        return channel;
    }

    @Override
    public String toString() {
        return "QChatUpdateCategoryInfoOfChannelResult{" +
                "channel=" + channel +
                '}';
    }
}
