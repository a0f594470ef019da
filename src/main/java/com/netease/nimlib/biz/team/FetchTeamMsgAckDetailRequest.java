/*
 * Requests ack details for one team message. The constructor builds the query Property up front,
 * and toPacket writes and logs it unchanged. The command is 30 on the team service.
 */
package com.netease.nimlib.biz.team;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class FetchTeamMsgAckDetailRequest extends ProtocolRequest {
    private Property messageQuery;

    public FetchTeamMsgAckDetailRequest(String msgId, Long timeTag, boolean showAck) {
        messageQuery = new Property();
        messageQuery.putString(0, msgId);
        // timeTag is unboxed, so a null timeTag throws NullPointerException here.
        messageQuery.putLong(1, timeTag.longValue());
        // Tag 2 is written, with value 1, only when showAck is false. With showAck true the
        // property holds only tags 0 and 1.
        if (!showAck) {
            messageQuery.putInt(2, 1);
        }
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter writer = new PacketWriter();
        writer.putProperty(messageQuery);
        Logger.logProtocol("************FetchTeamMsgAckDetailRequest begin ****************");
        Logger.logRequestField(getServiceId(), getCommandId(), "msg", messageQuery);
        Logger.logProtocol("************ FetchTeamMsgAckDetailRequest end ******************");
        return writer;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getTeamServiceId(getProtocolType());
    }

    @Override
    public byte getCommandId() {
        return 30;
    }
}
