/*
 * Sends a caller-built Property as service 24, command 17; packRequest writes it as the only field
 * and logs it.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class QChatMarkMessagesReadRequest extends ProtocolRequest {

    /**
     * Set once in the constructor; the class adds no keys and passes it straight to the writer and
     * the logger.
     */
    private Property payload;

    public QChatMarkMessagesReadRequest(Property payload) {
        this.payload = payload;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 17;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();

        packetWriter.put(payload);

        Logger.logLine("************ QChatMarkMessagesReadRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", payload);
        Logger.logLine("************ QChatMarkMessagesReadRequest end ****************");
        return packetWriter;
    }
}
