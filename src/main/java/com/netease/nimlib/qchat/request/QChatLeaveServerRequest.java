/*
 * Leaves one server through service 24, command 43: packRequest writes the server id as the single
 * field and logs it, and getServerId returns the same id.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class QChatLeaveServerRequest extends ProtocolRequest {

    /**
     * Set only in the constructor, so packRequest and the getter always see the same value.
     */
    private long serverId;

    public QChatLeaveServerRequest(long serverId) {
        this.serverId = serverId;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 43;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();

        packetWriter.put(serverId);

        Logger.logLine("************ QChatLeaveServerRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "serverId = " + serverId);
        Logger.logLine("************ QChatLeaveServerRequest end ****************");
        return packetWriter;
    }

    public long getServerId() {
        return serverId;
    }
}
