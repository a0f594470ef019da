/*
 * Parses the reply to muting a team member, whose body is a single long time tag. The value is
 * read before the header check, so it is set even when nothing is logged.
 */
package com.netease.nimlib.biz.response.team;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 禁言群成员的回包：包体为群成员列表的时间戳
 */
@ResponseInfo(service = {8, 31}, command = "25")
public class MuteMemberResponse extends BaseResponse {

    // Holds 0 until parseBody has read the body.
    private long timeTag;

    @Override
    public PacketReader parseBody(PacketReader in) throws Exception {
        // This is the only read, so any bytes after the long are left unread.
        timeTag = in.readLong();
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocol("************ MuteMemberResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "timeTag = " + timeTag);
            Logger.logProtocol("************ MuteMemberResponse end ****************");
        }
        return null;
    }

    public long getTimeTag() {
        return timeTag;
    }
}
