/*
 * Leave-team request that carries only the team id, which setTeamId must supply before toPacket.
 * The id is logged and then written as the single string in a fresh PacketWriter. The command is 8
 * on the team service.
 */
package com.netease.nimlib.biz.team;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class LeaveTeamRequest extends ProtocolRequest {

    /**
     * Null until setTeamId runs.
     */
    private String teamId;

    @Override
    public PacketWriter toPacket() {
        Logger.logProtocol("************LeaveTeamRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "tid = " + teamId);
        Logger.logProtocol("************ LeaveTeamRequest end ******************");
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

    public String getTeamId() {
        return teamId;
    }

    @Override
    public byte getCommandId() {
        return 8;
    }
}
