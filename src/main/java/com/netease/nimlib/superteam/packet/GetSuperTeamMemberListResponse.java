/*
 * Parses a reply whose body is a single long time tag. The tag is read first, then logged with the
 * status code when a header exists. parseBody returns null, and getTimeTag hands the tag out.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * Registered for command 13 on both service ids 21 and 32.
 */
@ResponseInfo(serviceId = {21, 32}, commandId = "13")
public class GetSuperTeamMemberListResponse extends BaseResponse {
    private long timeTag;

    @Override
    public PacketReader parseBody(PacketReader bodyBuffer) {
        this.timeTag = bodyBuffer.readLong();
        Packet header = this.getHeader();
        if(header != null) {
            Logger.logInfo("************ GetSuperTeamMemberListResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "timeTag = " + this.timeTag);
            Logger.logInfo("************ GetSuperTeamMemberListResponse end ****************");
        }

        return null;
    }

    // Returns 0 until parseBody has read the body.
    public long getTimeTag() {
        return this.timeTag;
    }
}
