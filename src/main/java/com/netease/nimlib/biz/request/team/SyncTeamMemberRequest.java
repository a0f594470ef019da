/*
 * Holds a team ID and a time tag set through setters and writes them as two plain fields. Getters
 * return the same values. The service number comes from ProtocolCodec.getTeamServiceId.
 */
package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 * 同步一个群在某时间戳之后变化的成员（时间戳 0 为全量）。包体顺序：群 ID、时间戳。
 */
public class SyncTeamMemberRequest extends ProtocolRequest {

    private String teamId;
    /**
     * Starts at 0, so a request whose setter is never called asks for every member.
     */
    private long timetag;

    @Override
    public PacketWriter toPacket() {
        // Logging happens before the body is built, so the logged values are exactly the ones
        // packed.
        Logger.logProtocol("************ SyncTeamMemberRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "tid = " + teamId);
        Logger.logRequest(getServiceId(), getCommandId(), "timetag = " + timetag);
        Logger.logProtocol("************ SyncTeamMemberRequest end ******************");
        // putString returns the writer, which lets putLong chain. String first, then long, is the
        // body layout.
        return new PacketWriter().putString(teamId).putLong(timetag);
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getTeamServiceId(getProtocolType());
    }

    @Override
    public byte getCommandId() {
        return 11;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public long getTimetag() {
        return timetag;
    }

    public void setTimetag(long timetag) {
        this.timetag = timetag;
    }
}
