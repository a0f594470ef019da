/*
 * Reuses the UpdateOtherMemberInfoRequest body built from one member-info Property. It overrides
 * the service id, taken from the request type, the command, 0x1E, and the request name the parent
 * class reports.
 */
package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.biz.team.UpdateOtherMemberInfoRequest;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class UpdateOtherSuperMemberInfoRequest extends UpdateOtherMemberInfoRequest {

    public UpdateOtherSuperMemberInfoRequest(Property memberInfo) {
        super(memberInfo);
    }


    @Override
    public byte getServiceId() {
        return ProtocolCodec.toServiceId(getRequestType());
    }

    @Override
    protected String getRequestName() {
        return "UpdateOtherSuperMemberInfoRequest";
    }

    @Override
    public byte getCommandId() {
        return 0x1E;
    }
}
