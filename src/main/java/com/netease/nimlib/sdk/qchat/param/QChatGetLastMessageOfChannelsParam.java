/*
 * Pairs a server ID with a list of its channel IDs for fetching each channel's last message. Both
 * are fixed at construction, and the list is kept by reference without null, empty or duplicate
 * checks.
 */
package com.netease.nimlib.sdk.qchat.param;

import java.util.List;

/**
 * 查询一组频道的最后一条消息
 */
public class QChatGetLastMessageOfChannelsParam {

    private final long serverId;

    private final List<Long> channelIds;

    public QChatGetLastMessageOfChannelsParam(long serverId, List<Long> channelIds) {
        this.serverId = serverId;
        this.channelIds = channelIds;
    }

    public long getServerId() {
        return serverId;
    }

    public List<Long> getChannelIds() {
        return channelIds;
    }

    @Override
    public String toString() {
        return "QChatGetLastMessageOfChannelsParam{" +
                "serverId=" + serverId +
                ", channelIds=" + channelIds +
                '}';
    }
}
