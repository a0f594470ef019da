/*
 * Bans a server member or lifts the ban, under service 24 command 104, using one property table
 * built by the caller. The table is written unchanged and logged, so the member, the server and
 * the kind of change all have to be encoded in it already.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 封禁或解封服务器成员（24/104）
 */
public class QChatUpdateServerMemberBanRequest extends ProtocolRequest {

    private final Property property;

    public QChatUpdateServerMemberBanRequest(Property property) {
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 104;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(property);
        Logger.logLine("************ QChatUpdateServerMemberBanRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ QChatUpdateServerMemberBanRequest end ****************");
        return packetWriter;
    }
}
