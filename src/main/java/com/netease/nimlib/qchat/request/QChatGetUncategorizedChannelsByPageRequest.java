/*
 * Requests one page of uncategorized channels in a server through service 25, command 18. The
 * constructor fills a Property with the server id under key 1, the last sort id under key 2 and an
 * optional limit under key 3, and packRequest writes and logs it.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class QChatGetUncategorizedChannelsByPageRequest extends ProtocolRequest {

    private final Property payload = new Property();

    public QChatGetUncategorizedChannelsByPageRequest(long serverId, String lastSortId, Integer limit) {
        payload.put(1, serverId);
        // Unlike limit, lastSortId is put even when null; it is a String here, not a long.
        payload.put(2, lastSortId);
        if (limit != null) {
            payload.put(3, limit);
        }
    }

    @Override
    public byte getServiceId() {
        return 25;
    }

    @Override
    public byte getCommandId() {
        return 18;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(payload);

        Logger.logLine("************ QChatGetUncategorizedChannelsByPageRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", payload);
        Logger.logLine("************ QChatGetUncategorizedChannelsByPageRequest end ****************");

        return packetWriter;
    }
}
