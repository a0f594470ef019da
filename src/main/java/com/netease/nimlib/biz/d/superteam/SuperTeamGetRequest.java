package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.biz.request.team.UpdateTeamInfoRequest;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 * Reuses the UpdateTeamInfoRequest body, but the service id comes from the request type, with command 8.
 */
public class SuperTeamGetRequest extends UpdateTeamInfoRequest {


    @Override
    public byte getServiceId() {
        return ProtocolCodec.toServiceId(getRequestType());
    }

    @Override
    public byte getCommandId() {
        return 8;
    }
}
