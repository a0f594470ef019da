/*
 * Reuses the JoinApplyRequest body, forwarding the team id and nick to it. The service id comes
 * from the request type, and the command is 20.
 */
package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.biz.team.JoinApplyRequest;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class SuperTeamNickRequest extends JoinApplyRequest {

    public SuperTeamNickRequest(String tid, String nick) {
        super(tid, nick);
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.toServiceId(getRequestType());
    }

    @Override
    public byte getCommandId() {
        return 20;
    }
}
