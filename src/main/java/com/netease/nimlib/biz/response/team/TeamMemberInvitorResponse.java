/*
 * Parses a map from account to inviter account into a StringMapProperty that this object owns. The
 * map is filled in place by the reader, logged, and returned as the same instance by getInvitors.
 */
package com.netease.nimlib.biz.response.team;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.marshal.StringMapProperty;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 查询群成员邀请人的回包：帐号到邀请人帐号的映射
 */
@ResponseInfo(service = {8, 31}, command = "33")
public class TeamMemberInvitorResponse extends BaseResponse {

    // Final and created up front, so the getter never returns null, and readInto fills this exact
    // object.
    private final StringMapProperty invitors = new StringMapProperty();

    @Override
    public PacketReader parseBody(PacketReader in) throws Exception {
        // Fills the existing map instead of creating a new one, so getInvitors returns the same
        // reference that was filled.
        in.readInto(invitors);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocol("************ TeamMemberInvitorResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            // Logs the plain map taken from the property rather than the property object.
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "invitors = " + invitors.getMap());
            Logger.logProtocol("************ TeamMemberInvitorResponse end ****************");
        }
        return null;
    }

    public StringMapProperty getInvitors() {
        return invitors;
    }
}
