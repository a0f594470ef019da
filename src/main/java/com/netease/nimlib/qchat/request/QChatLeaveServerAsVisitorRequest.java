/*
 * Leaves servers entered as a visitor through service 25, command 11. packRequest encodes the
 * server ids as a JSON array string under key 1 of one Property and writes that; the getter
 * returns the same list.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;

import java.util.List;

import org.json.JSONArray;

public class QChatLeaveServerAsVisitorRequest extends ProtocolRequest {

    private final List<Long> serverIds;

    public QChatLeaveServerAsVisitorRequest(List<Long> serverIds) {
        this.serverIds = serverIds;
    }

    @Override
    public byte getServiceId() {
        return 25;
    }

    @Override
    public byte getCommandId() {
        return 11;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();

        Property property = new Property();

        // The ids travel as text, not as a packet list; for example ids 5 and 7 become "[5,7]".
        JSONArray array = new JSONArray();
        // A null list still sends key 1, holding "[]" from the empty array.
        if (serverIds != null) {
            for (Long serverId : serverIds) {
                array.put(serverId);
            }
        }
        property.put(1, array.toString());
        packetWriter.put(property);

        Logger.logLine("************ QChatLeaveServerAsVisitorRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ QChatLeaveServerAsVisitorRequest end ****************");
        return packetWriter;
    }

    public List<Long> getServerIds() {
        return serverIds;
    }
}
