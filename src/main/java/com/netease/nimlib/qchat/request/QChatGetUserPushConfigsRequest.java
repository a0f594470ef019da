/*
 * Sends a caller-built Property as service 24, command 107; packRequest logs the payload first and
 * then writes it as the only field.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class QChatGetUserPushConfigsRequest extends ProtocolRequest {

    /**
     * Set once in the constructor and passed on as is; the class puts no keys into it.
     */
    private Property payload;

    public QChatGetUserPushConfigsRequest(Property payload) {
        this.payload = payload;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 107;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();

        Logger.logLine("************ QChatGetUserPushConfigsRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", payload);
        Logger.logLine("************ QChatGetUserPushConfigsRequest end ****************");

        packetWriter.put(payload);
        return packetWriter;
    }
}
