/*
 * Deletes one server by sending its ID as tag 1 of a single property table. The ID is also exposed
 * through a getter for code that holds the request.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 删除服务器：属性表 tag 1 为服务器 ID（24/32）
 */
public class QChatDeleteServerRequest extends ProtocolRequest {

    private final long serverId;

    public QChatDeleteServerRequest(long serverId) {
        this.serverId = serverId;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 32;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property property = new Property();
        property.put(1, serverId);
        packetWriter.put(property);
        Logger.logLine("************ QChatDeleteServerRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "serverId", serverId);
        Logger.logLine("************ QChatDeleteServerRequest end ****************");
        return packetWriter;
    }

    /**
     * Returns the same value that packRequest writes to tag 1, so whoever holds the request can
     * tell which server it targets.
     */
    public long getServerId() {
        return serverId;
    }
}
