/*
 * Reuses the GetMemberInvitorRequest body, forwarding the team id and account list unchanged. The
 * service id comes from the request type, and the command is 35.
 */
package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.biz.team.GetMemberInvitorRequest;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

import java.util.List;

public class SuperTeamSearchRequest extends GetMemberInvitorRequest {

    public SuperTeamSearchRequest(String tid, List<String> accounts) {
        super(tid, accounts);
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.toServiceId(getRequestType());
    }

    @Override
    public byte getCommandId() {
        return 35;
    }
}
