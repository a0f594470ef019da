package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.biz.request.team.CreateTeamRequest;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 * Reuses the CreateTeamRequest body, but the service id comes from the request type, with command
 * 1.
 */
public class SuperTeamQueryRequest extends CreateTeamRequest {


    @Override
    public byte getServiceId() {
        return ProtocolCodec.toServiceId(getRequestType());
    }

    @Override
    public byte getCommandId() {
        return 1;
    }
}
