/*
 * Team info request for one team id, which is set through setTeamId. toPacket logs the id first,
 * then returns a new PacketWriter holding only that string, using the writer's chained putString.
 * The command is 9 on the team service.
 */
package com.netease.nimlib.biz.team;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 * get team info req
 */
public class GetTeamInfoRequest extends ProtocolRequest {
    /**
     * Stays null unless setTeamId runs before toPacket.
     */
    private String teamId;

    @Override
    public PacketWriter toPacket() {
        Logger.logProtocol("************GetTeamInfoRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "tid = " + teamId);
        Logger.logProtocol("************ GetTeamInfoRequest end ******************");
        return new PacketWriter()
                .putString(teamId);
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getTeamServiceId(getProtocolType());
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    @Override
    public byte getCommandId() {
        return 9;
    }
}
