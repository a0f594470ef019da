/*
 * Builds the same packet shape as TeamMsgAckRequest, but under command 29 on the team service.
 * Each (String, Long) pair becomes a Property with tag 0 and tag 1, and toPacket writes a count,
 * then each Property in list order. The log banners label it FetchTeamMsgAckCountRequest.
 */
package com.netease.nimlib.biz.team;

import android.util.Pair;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

import java.util.ArrayList;
import java.util.List;

public class TeamReceiptRequest extends ProtocolRequest {
    private List<Property> ackEntries;

    public TeamReceiptRequest(List<Pair<String, Long>> ackEntries) {
        // A null list leaves ackEntries null; an empty list gives an empty ArrayList.
        if (ackEntries != null) {
            this.ackEntries = new ArrayList<>(ackEntries.size());
            for (Pair<String, Long> entry : ackEntries) {
                Property packetReader = new Property();
                packetReader.putString(0, entry.first);
                // entry.second is unboxed, so a pair holding a null Long throws
                // NullPointerException.
                packetReader.putLong(1, entry.second.longValue());
                this.ackEntries.add(packetReader);
            }
        }
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter writer = new PacketWriter();
        // With ackEntries null the packet stays empty, with no count. For example, an empty list
        // writes count 0 and nothing else.
        if (ackEntries != null) {
            writer.putCount(ackEntries.size());
            for (Property item : ackEntries) {
                writer.putProperty(item);
            }
        }
        Logger.logProtocol("************FetchTeamMsgAckCountRequest begin ****************");
        Logger.logRequestField(getServiceId(), getCommandId(), "messages", ackEntries);
        Logger.logProtocol("************ FetchTeamMsgAckCountRequest end ******************");
        return writer;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getTeamServiceId(getProtocolType());
    }

    @Override
    public byte getCommandId() {
        return 29;
    }
}
