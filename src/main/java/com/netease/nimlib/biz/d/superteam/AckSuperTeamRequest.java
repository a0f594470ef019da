/*
 * Writes a single super-team acknowledgement: the team id string followed by a long timestamp. It
 * uses the fixed service 0x15 and command 25, rather than deriving the service id from the request
 * type as its batch counterpart does.
 */
package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class AckSuperTeamRequest extends ProtocolRequest {

    private String teamId;
    private long timestamp;


    public AckSuperTeamRequest(String teamId, long timestamp) {
        this.teamId = teamId;
        this.timestamp = timestamp;
    }

    @Override
    public PacketWriter packRequest() {

        com.netease.nimlib.log.Logger.info("************ AckSuperTeamRequest begin ****************");
        // Only the timestamp is logged; the team id is not.
        com.netease.nimlib.log.Logger.log(getServiceId(), getCommandId(), "timestamp = " + timestamp);
        com.netease.nimlib.log.Logger.info("************ AckSuperTeamRequest end ****************");
        // The writer calls chain, so the order is team id, then timestamp.
        return new PacketWriter().putString(teamId).put(timestamp);
    }

    public String getTeamId() {
        return teamId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public byte getServiceId() {
        return 0x15;
    }

    @Override
    public byte getCommandId() {
        return 25;
    }
}
