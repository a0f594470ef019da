/*
 * Builds a batch acknowledgement: each session or team id becomes a Property with keys 1 to 3. The
 * list is written as a count followed by those properties. One constructor applies one timetag to
 * every id, and the other takes each time from its SessionAckInfo. Both constructors call buildAck
 * for every element.
 */
package com.netease.nimlib.biz.d.superteam;

import android.text.TextUtils;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.msg.model.SessionAckInfo;
import com.netease.nimlib.util.CollectionUtils;

import java.util.List;

public class AckSuperTeamBatchRequest extends ProtocolRequest {

    /**
     * Filled once in a constructor. getAckReqList returns this same list.
     */
    private List<Property> ackReqList;

    public AckSuperTeamBatchRequest(List<String> sessionIds, long timetag) {
        this.ackReqList = CollectionUtils.map(sessionIds, teamId -> buildAck(teamId, timetag));
    }

    public AckSuperTeamBatchRequest(List<SessionAckInfo> infos) {
        this.ackReqList = CollectionUtils.map(infos, ack -> buildAck(ack.getSessionId(), ack.getTime()));
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        // A null or empty list yields an empty packet, with no count written and nothing logged.
        if (ackReqList == null || ackReqList.isEmpty()) {
            return writer;
        }
        // Entries built from an empty team id are still empty Properties in the list, so they
        // count in the size and are written.
        writer.putSize(ackReqList.size());
        for (Property reader : ackReqList) {
            writer.put(reader);
        }
        com.netease.nimlib.log.Logger.info("************ AckSuperTeamBatchRequest begin ****************");
        com.netease.nimlib.log.Logger.log(getServiceId(), getCommandId(), "ackReqList", ackReqList);
        com.netease.nimlib.log.Logger.info("************ AckSuperTeamBatchRequest end ****************");
        return writer;
    }

    @Override
    public byte getServiceId() {
        return com.netease.nimlib.v2.protocol.ProtocolCodec.toServiceId(getRequestType());
    }


    @Override
    public byte getCommandId() {
        return 32;
    }

    /**
     * Returns an empty Property when teamId is empty. Otherwise it sets key 1 to the constant 2,
     * key 2 to the id and key 3 to the timetag.
     */
    private Property buildAck(String teamId, long timetag) {
        Property reader = new Property();
        if (TextUtils.isEmpty(teamId)) {
            return reader;
        }
        // Negative times are clamped: a timetag of -5 is written as 0.
        if (timetag < 0) {
            timetag = 0;
        }
        reader.put(1, 2);
        reader.put(2, teamId);
        reader.put(3, timetag);
        return reader;
    }

    public List<Property> getAckReqList() {
        return ackReqList;
    }
}
