/*
 * Parses a team-info change notice into one property of changed fields. It logs the property when
 * a header exists and hands it out unconverted through getTeamInfo.
 */
package com.netease.nimlib.biz.response.team;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 群资料变更通知：包体为变化的群信息
 */
public class TeamInfoUpdateNotify extends BaseResponse {

    private Property teamInfo;

    @Override
    public PacketReader parseBody(PacketReader in) throws Exception {
        // The whole body is one property, and nothing after it is read.
        teamInfo = PacketUtils.readProperty(in);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocol("************ TeamInfoUpdateNotify begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "teamInfo = " + teamInfo);
            Logger.logProtocol("************ TeamInfoUpdateNotify end ****************");
        }
        return null;
    }

    /**
     * Returns the raw property, or null if parseBody has not run.
     */
    public Property getTeamInfo() {
        return teamInfo;
    }
}
