/*
 * Parses the reply to editing one's own member info into one property that getPacket returns. The
 * begin and end log lines take their name from getLogName, which a subclass can override to reuse
 * this parsing under another label. The property is logged with the label member.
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
 * 修改自己的群成员信息的回包：包体为修改后的成员信息；没有包体时为 null（由请求中的成员信息代替）
 */
@ResponseInfo(service = {8, 31}, command = "19")
public class UpdateTeamMemberInfoResponse extends BaseResponse {

    private Property packet;

    @Override
    public PacketReader parseBody(PacketReader in) throws Exception {
        // This is the only read from the body.
        packet = PacketUtils.readProperty(in);
        PacketHeader header = getHeader();
        if (header != null) {
            // A virtual call, so an override of getLogName renames both marker lines.
            Logger.logProtocol("************ " + getLogName() + " begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "member = " + packet);
            Logger.logProtocol("************ " + getLogName() + " end ****************");
        }
        return null;
    }

    public Property getPacket() {
        return packet;
    }

    /**
     * 日志首尾行中的名字，子类覆写
     */
    protected String getLogName() {
        // The default label used when getLogName is not overridden.
        return "UpdateTeamMemberInfoResponse";
    }
}
