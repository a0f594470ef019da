/*
 * Parses the reply to service 24, command 97 into a map from channel ID to message. The body is a
 * count followed by message property tables. Each table is converted by
 * QChatMessageImpl.fromProperty and stored under the channel ID that the message itself carries.
 */
package com.netease.nimlib.qchat.dispatch.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 一组频道的最后一条消息：消息属性表列表（按频道 ID 取）
 */
@ResponseInfo(serviceId = 24, commandId = "97")
public class QChatGetLastMessageOfChannelsResponse extends BaseResponse {

    /**
     * Keyed by the channel ID read from each parsed message, not by position in the packet.
     */
    private final Map<Long, QChatMessage> items = new HashMap<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        int count = reader.readCount();
        for (int i = 0; i < count; i++) {
            QChatMessageImpl message = QChatMessageImpl.fromProperty(reader.readProperty());
            // If two messages report the same channel, the later one overwrites the earlier one,
            // so the map can hold fewer entries than count.
            items.put(message.getQChatChannelId(), message);
        }
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatGetLastMessageOfChannelsResponse code = " + getStatusCode());
        }
        return null;
    }

    public Map<Long, QChatMessage> getItems() {
        return items;
    }
}
