/*
 * Parses the command 8 response, whose body is a single time tag, and logs it with the status code
 * when a header is set.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

@ResponseInfo(service = {21, 32}, command = "8")
public class SuperUpdateTeamResponse extends BaseResponse {
    private long timeTag;

    @Override
    public PacketReader parseBody(PacketReader in) throws Exception {
        // The time tag is the whole body, and nothing else is read after it.
        timeTag = in.readLong();
        // A missing header only skips the log block.
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocol("************ SuperUpdateTeamResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "timetag = " + timeTag);
            Logger.logProtocol("************ SuperUpdateTeamResponse end ****************");
        }
        return null;
    }
}
