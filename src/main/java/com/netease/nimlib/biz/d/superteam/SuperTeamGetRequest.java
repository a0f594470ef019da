package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.biz.request.team.TeamGetRequest;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 * Reuses the TeamGetRequest body, but the service id comes from the request type, with command 8.
 */
public class SuperTeamGetRequest extends TeamGetRequest {


    @Override
    public byte getServiceId() {
        return ProtocolCodec.toServiceId(getRequestType());
    }

    @Override
    public byte getCommandId() {
        return 8;
    }
}
