/*
 * Sends a caller-built Property as service 24, command 102; packRequest writes it as the only
 * field and logs it.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class QChatQuickCommentRequest extends ProtocolRequest {

    /**
     * Final and set once; every key sent comes from the caller, as the class adds none.
     */
    private final Property payload;

    public QChatQuickCommentRequest(Property payload) {
        this.payload = payload;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 102;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(payload);

        Logger.logLine("************ QChatQuickCommentRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", payload);
        Logger.logLine("************ QChatQuickCommentRequest end ****************");
        return packetWriter;
    }
}
