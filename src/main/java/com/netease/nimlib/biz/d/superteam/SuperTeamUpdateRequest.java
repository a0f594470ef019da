/*
 * Reuses the LeaveTeamRequest body unchanged. It overrides only the service id, taken from the
 * request type, and the command, 7.
 */
package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.biz.team.LeaveTeamRequest;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class SuperTeamUpdateRequest extends LeaveTeamRequest {


    @Override
    public byte getServiceId() {
        return ProtocolCodec.toServiceId(getRequestType());
    }

    @Override
    public byte getCommandId() {
        return 7;
    }
}
