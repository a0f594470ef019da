/*
 * Parses the reply to setting a team's mute mode, which has no body. It reads nothing and only
 * logs the status code when a header is present.
 */
package com.netease.nimlib.biz.response.team;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 设置群禁言模式的回包，没有包体字段
 */
@ResponseInfo(service = {8, 31}, command = "32")
public class TeamMuteResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader in) throws Exception {
        // Without a header nothing is logged, and the status code is not read.
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocol("************ TeamMuteResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logProtocol("************ TeamMuteResponse end ****************");
        }
        return null;
    }
}
