/*
 * Maps channel IDs, boxed as Long, to each channel's last message, with the map stored by
 * reference. A lookup must use a Long key: get(5) boxes to an Integer and finds nothing, while
 * get(5L) matches.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.io.Serializable;
import java.util.Map;

/**
 * 一组频道的最后一条消息（频道 ID -> 消息）
 */
public class QChatGetLastMessageOfChannelsResult implements Serializable {

    private final Map<Long, QChatMessage> channelMsgMap;

    public QChatGetLastMessageOfChannelsResult(Map<Long, QChatMessage> channelMsgMap) {
        this.channelMsgMap = channelMsgMap;
    }

    public Map<Long, QChatMessage> getChannelMsgMap() {
        return channelMsgMap;
    }

    @Override
    public String toString() {
        return "QChatGetLastMessageOfChannelsResult{" +
                "channelMsgMap=" + channelMsgMap +
                '}';
    }
}
