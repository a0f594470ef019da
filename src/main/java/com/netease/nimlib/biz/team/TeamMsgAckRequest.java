/*
 * Acks team messages in bulk. The constructor turns each (String, Long) pair into a Property with
 * the string under tag 0 and the long under tag 1. toPacket writes a count followed by those
 * properties in list order. The command is 28 on the team service.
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

public class TeamMsgAckRequest extends ProtocolRequest {
    private List<Property> ackEntries;

    public TeamMsgAckRequest(List<Pair<String, Long>> ackEntries) {
        // A null list leaves ackEntries null; an empty list gives an empty ArrayList.
        if (ackEntries != null) {
            this.ackEntries = new ArrayList<>(ackEntries.size());
            for (Pair<String, Long> entry : ackEntries) {
                Property packetReader = new Property();
                packetReader.putString(0, entry.first);
                // entry.second is unboxed, so a pair with a null Long throws NullPointerException.
                packetReader.putLong(1, entry.second.longValue());
                this.ackEntries.add(packetReader);
            }
        }
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter writer = new PacketWriter();
        // With ackEntries null nothing is written, not even a count. An empty list writes a count
        // of 0 and no properties.
        if (ackEntries != null) {
            writer.putCount(ackEntries.size());
            for (Property item : ackEntries) {
                writer.putProperty(item);
            }
        }
        // The log banner uses the label AckTeamMsgRequest.
        Logger.logProtocol("************AckTeamMsgRequest begin ****************");
        Logger.logRequestField(getServiceId(), getCommandId(), "messages", ackEntries);
        Logger.logProtocol("************ AckTeamMsgRequest end ******************");
        return writer;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getTeamServiceId(getProtocolType());
    }

    @Override
    public byte getCommandId() {
        return 28;
    }
}
