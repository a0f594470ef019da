/*
 * Removes accounts from a server through service 24, command 42. packRequest writes the server id,
 * then the account list through PacketWriterUtil.writeList, and logs both.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.writer.PacketWriterUtil;

import java.util.List;

public class QChatKickServerMembersRequest extends ProtocolRequest {

    private final long serverId;

    /**
     * Kept as the caller's list; its contents at packRequest time are what is sent.
     */
    private final List<String> accids;

    public QChatKickServerMembersRequest(long serverId, List<String> accids) {
        this.serverId = serverId;
        this.accids = accids;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 42;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();

        packetWriter.put(serverId);
        // A null list writes only the server id, so the body holds one field instead of two.
        if (accids != null) {
            PacketWriterUtil.writeList(packetWriter, accids);
        }

        Logger.logLine("************ QChatKickServerMembersRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "serverId = " + serverId);
        Logger.logRequest(getServiceId(), getCommandId(), "accids", accids);
        Logger.logLine("************ QChatKickServerMembersRequest end ****************");
        return packetWriter;
    }
}
