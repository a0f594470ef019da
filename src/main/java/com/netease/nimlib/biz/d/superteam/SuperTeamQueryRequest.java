package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.biz.request.team.TeamQueryRequest;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 * Reuses the TeamQueryRequest body, but the service id comes from the request type, with command
 * 1.
 */
public class SuperTeamQueryRequest extends TeamQueryRequest {


    @Override
    public byte getServiceId() {
        return ProtocolCodec.toServiceId(getRequestType());
    }

    @Override
    public byte getCommandId() {
        return 1;
    }
}
