/*
 * Parses a team update notice into one property and keeps it raw. getTeam converts it to a
 * TeamData through TeamData.fromProperty on each call, and the parsed property is logged when a
 * header exists.
 */
package com.netease.nimlib.biz.response.team;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.team.TeamData;

/**
 * 群资料更新的通知：包体为更新后的群信息
 */
@ResponseInfo(service = {8, 31}, command = "37")
public class TeamUpdateResponse extends BaseResponse {

    // Stored raw, and converted only when getTeam is called.
    private Property teamInfo;

    @Override
    public PacketReader parseBody(PacketReader in) throws Exception {
        teamInfo = PacketUtils.readProperty(in);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocol("************ TeamUpdateResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "teamInfo = " + teamInfo);
            Logger.logProtocol("************ TeamUpdateResponse end ****************");
        }
        return null;
    }

    // Converts on every call with nothing cached, so repeated calls repeat the conversion.
    public TeamData getTeam() {
        return TeamData.fromProperty(teamInfo);
    }
}
