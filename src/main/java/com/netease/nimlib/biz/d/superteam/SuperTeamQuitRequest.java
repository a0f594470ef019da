/*
 * Reuses the GetTeamInfoRequest body unchanged. It overrides only the service id, taken from the
 * request type, and the command, 9.
 */
package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.biz.team.GetTeamInfoRequest;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class SuperTeamQuitRequest extends GetTeamInfoRequest {


    @Override
    public byte getServiceId() {
        return ProtocolCodec.toServiceId(getRequestType());
    }

    @Override
    public byte getCommandId() {
        return 9;
    }
}
