/*
 * Sets a team-wide mute mode. The constructor stores the team id and an int muteType. toPacket
 * writes the id, then muteType unchanged, then logs both. Getters return the stored values. The
 * command is 32 on the team service.
 */
package com.netease.nimlib.biz.team;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class MuteTeamRequest extends ProtocolRequest {
    private String teamId;
    /**
     * Written as given, with no range check in this class.
     */
    private int muteType;

    public MuteTeamRequest(String teamId, int muteType) {
        this.teamId = teamId;
        this.muteType = muteType;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter writer = new PacketWriter();
        writer.putString(teamId);
        writer.putInt(muteType);
        Logger.logProtocol("************MuteTeamRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "tid = " + teamId);
        Logger.logRequest(getServiceId(), getCommandId(), "muteType = " + muteType);
        Logger.logProtocol("************ MuteTeamRequest end ******************");
        return writer;
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getTeamServiceId(getProtocolType());
    }

    public String getTeamId() {
        return teamId;
    }

    public int getMuteType() {
        return muteType;
    }

    @Override
    public byte getCommandId() {
        return 32;
    }
}
