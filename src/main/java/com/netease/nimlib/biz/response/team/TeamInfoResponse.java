/*
 * Parses a single-team query reply whose body is one property. It stores and logs that property,
 * and getTeamInfo returns it unconverted.
 */
package com.netease.nimlib.biz.response.team;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 查询群资料的回包：包体为群信息
 */
@ResponseInfo(service = {8, 31}, command = "9")
public class TeamInfoResponse extends BaseResponse {

    private Property teamInfo;

    @Override
    public PacketReader parseBody(PacketReader in) throws Exception {
        // This is the only read from the body.
        teamInfo = PacketUtils.readProperty(in);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocol("************ TeamInfoResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "teamInfo = " + teamInfo);
            Logger.logProtocol("************ TeamInfoResponse end ****************");
        }
        return null;
    }

    // Returns the raw property. Callers map its fields themselves, and the value is null before
    // parsing.
    public Property getTeamInfo() {
        return teamInfo;
    }
}
