/*
 * Builds a subscription request that covers all channels of a set of servers, under service 25
 * command 7, as one property table. Tag 1 holds the subscribe type's value, and tag 2 holds the
 * server IDs as a JSON array string. The type and the IDs stay readable through getters after the
 * request is packed.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeType;

import org.json.JSONArray;

import java.util.List;

/**
 * 订阅服务器下全部频道：属性表 tag 1 订阅类型，2 服务器 ID 列表（JSON）（25/7）
 */
public class QChatSubscribeAllChannelRequest extends ProtocolRequest {

    private final QChatSubscribeType type;

    private final List<Long> serverIds;

    public QChatSubscribeAllChannelRequest(QChatSubscribeType type, List<Long> serverIds) {
        this.type = type;
        this.serverIds = serverIds;
    }

    @Override
    public byte getServiceId() {
        return 25;
    }

    @Override
    public byte getCommandId() {
        return 7;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property property = new Property();
        // The type must not be null, since getValue is called on it here.
        property.put(1, type.getValue());
        // The IDs are turned into JSON text rather than a packed list; for example, IDs 10 and 20
        // become the string "[10,20]".
        property.put(2, new JSONArray(serverIds).toString());
        packetWriter.put(property);
        Logger.logLine("************ QChatSubscribeAllChannelRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "type", type);
        Logger.logRequest(getServiceId(), getCommandId(), "serverIds", serverIds);
        Logger.logLine("************ QChatSubscribeAllChannelRequest end ****************");
        return packetWriter;
    }

    public QChatSubscribeType getSubscribeType() {
        return type;
    }

    public List<Long> getServerIds() {
        return serverIds;
    }
}
