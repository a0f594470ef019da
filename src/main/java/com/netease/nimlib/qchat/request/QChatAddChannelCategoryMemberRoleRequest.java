/*
 * Wraps a caller-built Property as the body of request service 24, command 87. The constructor
 * only stores it, and packRequest writes it unchanged as the single packet field, then logs it
 * between begin and end markers.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class QChatAddChannelCategoryMemberRoleRequest extends ProtocolRequest {

    /**
     * Built by the caller; this class adds no keys of its own.
     */
    private final Property payload;

    public QChatAddChannelCategoryMemberRoleRequest(Property payload) {
        this.payload = payload;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 87;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(payload);

        Logger.logLine("************ QChatAddChannelCategoryMemberRoleRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", payload);
        Logger.logLine("************ QChatAddChannelCategoryMemberRoleRequest end ****************");
        return packetWriter;
    }
}
