/*
 * Parses a reply whose body is one long time tag. The tag is stored in the field and, when a
 * header exists, logged with the status code; parseBody then returns null.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * Registered for command 24 on service ids 21 and 32.
 */
@ResponseInfo(serviceId = {21, 32}, commandId = "24")
public class SuperInviteRejectResponse extends BaseResponse {
    private long timeTag;

    @Override
    public PacketReader parseBody(PacketReader bodyBuffer) throws Exception {
        // The tag is read before logging, so the log shows the parsed value.
        this.timeTag = bodyBuffer.readLong();
        Packet header = this.getHeader();
        if(header != null) {
            Logger.logInfo("************ SuperInviteRejectResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "timeTag = " + this.timeTag);
            Logger.logInfo("************ SuperInviteRejectResponse end ****************");
        }

        return null;
    }
}
