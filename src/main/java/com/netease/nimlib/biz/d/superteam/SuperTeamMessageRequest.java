/*
 * Reuses the TransferTeamRequest body, forwarding the team id, account and leave flag unchanged.
 * The service id comes from the request type, and the command is 31.
 */
package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.biz.team.TransferTeamRequest;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class SuperTeamMessageRequest extends TransferTeamRequest {

    public SuperTeamMessageRequest(String tid, String account, boolean leave) {
        super(tid, account, leave);
    }


    @Override
    public byte getServiceId() {
        return ProtocolCodec.toServiceId(getRequestType());
    }

    @Override
    public byte getCommandId() {
        return 31;
    }
}
