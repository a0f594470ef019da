/*
 * Sends a caller-built Property as service 25, command 15; packRequest writes it as the only field
 * and logs it between begin and end markers.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class QChatMuteRequest extends ProtocolRequest {

    /**
     * Final and set once; the class adds no keys, so every key sent comes from the caller.
     */
    private final Property payload;

    public QChatMuteRequest(Property payload) {
        this.payload = payload;
    }

    @Override
    public byte getServiceId() {
        return 25;
    }

    @Override
    public byte getCommandId() {
        return 15;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(payload);

        Logger.logLine("************ QChatMuteRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", payload);
        Logger.logLine("************ QChatMuteRequest end ****************");

        return packetWriter;
    }
}
