/*
 * Keeps the parent's body and logging and changes only the routing. The service comes from
 * ProtocolCodec.toServiceId applied to the request type, and the command is 10 instead of the
 * parent chain's 19.
 */
package com.netease.nimlib.biz.request.superteam;

import com.netease.nimlib.biz.request.team.UpdateMemberBitsRequest;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 * 修改自己在超大群里的提醒位：包体同群，服务号与命令同修改自己的超大群成员信息（命令 10）
 */
public class UpdateSuperTeamMemberBitsRequest extends UpdateMemberBitsRequest {

    public UpdateSuperTeamMemberBitsRequest(Property memberInfo, Property extraInfo) {
        super(memberInfo, extraInfo);
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.toServiceId(getRequestType());
    }

    @Override
    public byte getCommandId() {
        return 10;
    }

    @Override
    protected String getRequestName() {
        // Read by the inherited toPacket for its first and last log lines.
        return "UpdateSuperTeamMemberBitsRequest";
    }
}
