/*
 * Sends a caller-built Property as service 24, command 123; packRequest writes it as the only
 * field and logs it between begin and end markers, and the class adds nothing to it.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class QChatJoinServerByInviteCodeRequest extends ProtocolRequest {

    /**
     * Final and set once; the same object is both written and logged.
     */
    private final Property payload;

    public QChatJoinServerByInviteCodeRequest(Property payload) {
        this.payload = payload;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 123;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(payload);

        Logger.logLine("************ QChatJoinServerByInviteCodeRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", payload);
        Logger.logLine("************ QChatJoinServerByInviteCodeRequest end ****************");
        return packetWriter;
    }
}
