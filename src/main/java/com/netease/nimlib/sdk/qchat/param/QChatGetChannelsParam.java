/*
 * Wraps a list of channel IDs for an ID lookup. The list is kept by reference, with no null, empty
 * or duplicate check.
 */
package com.netease.nimlib.sdk.qchat.param;

import java.util.List;

/**
 * 按 ID 查询频道
 */
public class QChatGetChannelsParam {

    private final List<Long> channelIds;

    public QChatGetChannelsParam(List<Long> channelIds) {
        this.channelIds = channelIds;
    }

    public List<Long> getChannelIds() {
        return channelIds;
    }

    @Override
    public String toString() {
        return "QChatGetChannelsParam{" +
                "channelIds=" + channelIds +
                '}';
    }
}
