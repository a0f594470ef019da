/*
 * Response for command 25 whose body is not read; parsing only logs the status code, and only when
 * a packet header is set.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

@ResponseInfo(service = {21, 32}, command = "25")
public class AckSuperTeamResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader in) throws Exception {
        // No body field is read here, and the status code comes from the base response.
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocol("************ AckSuperTeamResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logProtocol("************ AckSuperTeamResponse end ****************");
        }
        return null;
    }
}
