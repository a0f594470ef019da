/*
 * Holds the channels returned for a lookup by ID as one list with no paging fields. The reference
 * passed to the constructor is the one getChannels returns.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannel;

import java.io.Serializable;
import java.util.List;

/**
 * 按 ID 查询频道的结果
 */
public class QChatGetChannelsResult implements Serializable {

    private final List<QChatChannel> channels;

    public QChatGetChannelsResult(List<QChatChannel> channels) {
        this.channels = channels;
    }

    public List<QChatChannel> getChannels() {
        return channels;
    }

    @Override
    public String toString() {
        return "QChatGetChannelsResult{" +
                "channels=" + channels +
                '}';
    }
}
