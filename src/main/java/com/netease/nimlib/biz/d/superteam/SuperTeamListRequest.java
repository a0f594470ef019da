/*
 * Reuses the DismissTeamRequest body unchanged. It overrides only the service id, taken from the
 * request type, and the command, 4.
 */
package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.biz.team.DismissTeamRequest;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class SuperTeamListRequest extends DismissTeamRequest {


    @Override
    public byte getServiceId() {
        return ProtocolCodec.toServiceId(getRequestType());
    }

    @Override
    public byte getCommandId() {
        return 4;
    }
}
