/*
 * Asks for thread details on a set of messages. The body is a table with the server and channel
 * IDs followed by one property table per message. getMessageKeys rebuilds, from the same message
 * list, a map from channel and server message ID to the message uuid, so the response can be
 * matched back to local messages.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.model.QChatMessageThreadKey;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageThreadInfosParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询一组消息的 thread 信息：属性表 tag 1 服务器 ID，2 频道 ID，另附消息列表（每项：tag 3 发送者，7 时间，13 uuid，14 服务端 ID）（24/108）
 */
public class QChatGetMessageThreadInfosRequest extends ProtocolRequest {

    private final QChatGetMessageThreadInfosParam param;

    public QChatGetMessageThreadInfosRequest(QChatGetMessageThreadInfosParam param) {
        this.param = param;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 108;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property property = new Property();
        property.put(1, param.getServerId());
        property.put(2, param.getChannelId());
        packetWriter.put(property);
        // Always written, even when empty: a null message list gives the channel table plus an
        // empty list.
        List<Property> messages = new ArrayList<>();
        if (param.getMsgList() != null) {
            for (QChatMessage message : param.getMsgList()) {
                // Entries are not checked for null here, unlike the message-history request. Each
                // message is read directly for tags 3, 7, 13 and 14.
                Property item = new Property();
                item.put(3, message.getFromAccount());
                item.put(7, message.getTime());
                item.put(13, message.getUuid());
                item.put(14, message.getMsgIdServer());
                messages.add(item);
            }
        }
        packetWriter.put(messages);
        Logger.logLine("************ QChatGetMessageThreadInfosRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "param", param);
        Logger.logLine("************ QChatGetMessageThreadInfosRequest end ****************");
        return packetWriter;
    }

    /**
     * 请求中消息的键（频道 ID、服务端消息 ID）到 uuid 的对应，回包按键取回 uuid
     */
    public Map<QChatMessageThreadKey, String> getMessageKeys() {
        // Built again from the parameter on every call, so the map follows the current message
        // list rather than a snapshot taken at packing time.
        Map<QChatMessageThreadKey, String> keys = new HashMap<>();
        // A null message list returns an empty map, not null.
        if (param.getMsgList() != null) {
            for (QChatMessage message : param.getMsgList()) {
                // Each key uses the message's own channel ID, not the channel ID from the
                // parameter. If two messages have equal keys under QChatMessageThreadKey's
                // equality, for example channel 5 with server ID 100 twice, they collapse into one
                // entry that keeps the later uuid.
                keys.put(new QChatMessageThreadKey(message.getQChatChannelId(), message.getMsgIdServer()), message.getUuid());
            }
        }
        return keys;
    }
}
