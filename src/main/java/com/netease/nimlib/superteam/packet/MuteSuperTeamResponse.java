/*
 * Handles a reply with no body fields. parseBody reads nothing from the buffer, logs only the
 * status code when a header exists, and returns null.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * Registered for command 28 on service ids 21 and 32.
 */
@ResponseInfo(serviceId = {21, 32}, commandId = "28")
public class MuteSuperTeamResponse extends BaseResponse {
    @Override
    public PacketReader parseBody(PacketReader bodyBuffer) throws Exception {
        Packet header = this.getHeader();
        if(header != null) {
            Logger.logInfo("************ MuteSuperTeamResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logInfo("************ MuteSuperTeamResponse end ****************");
        }

        return null;
    }
}
