package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.biz.request.team.SyncTeamMemberRequest;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 * Reuses the SyncTeamMemberRequest body, but the service id comes from the request type, with command
 * 13.
 */
public class SuperTeamKickRequest extends SyncTeamMemberRequest {


    @Override
    public byte getServiceId() {
        return ProtocolCodec.toServiceId(getRequestType());
    }

    @Override
    public byte getCommandId() {
        return 13;
    }
}
