/*
 * Invites accounts into a server through service 24, command 36. packRequest writes positional
 * fields in a fixed order: the server id, the account list when present, the postscript when a
 * postscript or payload exists, and the payload when present, then logs each value.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.writer.PacketWriterUtil;

import java.util.List;

public class QChatInviteServerMembersRequest extends ProtocolRequest {

    private final long serverId;

    /**
     * Written with PacketWriterUtil.writeList; when null no list is written, so any later field
     * follows the server id directly.
     */
    private final List<String> accids;

    private String postscript;
    private Property payload;

    public QChatInviteServerMembersRequest(long serverId, List<String> accids, String postscript, Property payload) {
        this.serverId = serverId;
        this.accids = accids;
        this.postscript = postscript;
        this.payload = payload;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 36;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();

        packetWriter.put(serverId);
        if (accids != null) {
            PacketWriterUtil.writeList(packetWriter, accids);
        }

        // A null postscript is written as empty when a payload follows, so the payload keeps
        // the slot the peer reads it from.
        if (postscript != null || payload != null) {
            // For example a null postscript with no payload writes neither field, while postscript
            // "hi" with no payload writes only "hi".
            packetWriter.put(postscript != null ? postscript : "");
        }
        // The payload is always the last field, so it is only sent after a postscript slot.
        if (payload != null) {
            packetWriter.put(payload);
        }

        Logger.logLine("************ QChatInviteServerMembersRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "serverId = " + serverId);
        Logger.logRequest(getServiceId(), getCommandId(), "accids", accids);
        Logger.logRequest(getServiceId(), getCommandId(), "postscript = " + postscript);
        Logger.logRequest(getServiceId(), getCommandId(), "property = " + payload);
        Logger.logLine("************ QChatInviteServerMembersRequest end ****************");
        return packetWriter;
    }
}
