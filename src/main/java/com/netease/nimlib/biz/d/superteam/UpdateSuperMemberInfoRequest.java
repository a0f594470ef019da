/*
 * Reuses the UpdateMemberInfoRequest body, built from a member-info Property and an extra-info
 * Property passed straight through. It overrides the service id, taken from the request type, the
 * command, 10, and the reported request name.
 */
package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.biz.request.team.UpdateMemberInfoRequest;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class UpdateSuperMemberInfoRequest extends UpdateMemberInfoRequest {

    public UpdateSuperMemberInfoRequest(Property memberInfo, Property extraInfo) {
        super(memberInfo, extraInfo);
    }


    @Override
    public byte getServiceId() {
        return ProtocolCodec.toServiceId(getRequestType());
    }

    @Override
    protected String getRequestName() {
        return "UpdateSuperMemberInfoRequest";
    }

    @Override
    public byte getCommandId() {
        return 10;
    }
}
