/*
 * Packs a dismiss-team request whose only payload is the team id string. There is no constructor
 * argument, so setTeamId supplies the id before toPacket runs. The id is written first and logged
 * afterwards. The service id comes from ProtocolCodec's team service for the protocol type, and
 * the command id is 12.
 */
package com.netease.nimlib.biz.team;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class DismissTeamRequest extends ProtocolRequest {
    /**
     * Null until setTeamId is called; toPacket writes whatever value it holds at that moment.
     */
    private String teamId;

    @Override
    public PacketWriter toPacket() {
        PacketWriter writer = new PacketWriter();
        writer.putString(teamId);
        Logger.logProtocol("************ DismissTeamRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "tid = " + teamId);
        Logger.logProtocol("************ DismissTeamRequest end ******************");
        return writer;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getTeamServiceId(getProtocolType());
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    @Override
    public byte getCommandId() {
        return 12;
    }
}
