/*
 * Reuses the KickMemberRequest body and its default construction. It overrides the service id,
 * taken from the request type, and the command, 6.
 */
package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.biz.team.KickMemberRequest;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class SuperTeamDismissRequest extends KickMemberRequest {


    @Override
    public byte getServiceId() {
        return ProtocolCodec.toServiceId(getRequestType());
    }

    @Override
    public byte getCommandId() {
        return 6;
    }
}
