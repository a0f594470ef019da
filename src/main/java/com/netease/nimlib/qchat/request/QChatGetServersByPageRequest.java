/*
 * Builds a paged server listing request for service 24, command 35. The constructor puts the last
 * sort id under key 1 and, only when given, the limit under key 2, and packRequest writes that
 * Property as the sole field and logs it.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class QChatGetServersByPageRequest extends ProtocolRequest {

    private final Property payload = new Property();

    public QChatGetServersByPageRequest(long lastSortId, Integer limit) {
        payload.put(1, lastSortId);
        // A null limit leaves key 2 out entirely instead of sending a default.
        if (limit != null) {
            payload.put(2, limit);
        }
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 35;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();

        packetWriter.put(payload);

        Logger.logLine("************ QChatGetServersByPageRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", payload);
        Logger.logLine("************ QChatGetServersByPageRequest end ****************");
        return packetWriter;
    }
}
