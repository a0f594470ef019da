/*
 * Parses the reply to editing another member's info, whose body is one long time tag. The begin
 * and end log lines take their name from getLogTitle, which is the only hook a subclass has to
 * change the logged name while reusing this parsing.
 */
package com.netease.nimlib.biz.response.team;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 修改其他成员的群成员信息的回包：包体为群成员列表的时间戳
 */
@ResponseInfo(service = {8, 31}, command = "20")
public class TeamMemberInfoResponse extends BaseResponse {

    private long timeTag;

    @Override
    public PacketReader parseBody(PacketReader in) throws Exception {
        // This is the only read from the body.
        timeTag = in.readLong();
        PacketHeader header = getHeader();
        if (header != null) {
            // A virtual call, so a subclass overriding getLogTitle changes both marker lines.
            Logger.logProtocol("************ " + getLogTitle() + " begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "timeTag = " + timeTag);
            Logger.logProtocol("************ " + getLogTitle() + " end ****************");
        }
        return null;
    }

    public long getTimeTag() {
        return timeTag;
    }

    /**
     * 日志首尾行中的名字，子类覆写
     */
    protected String getLogTitle() {
        // The default name used in the marker lines when getLogTitle is not overridden.
        return "TeamMemberInfoResponse";
    }
}
