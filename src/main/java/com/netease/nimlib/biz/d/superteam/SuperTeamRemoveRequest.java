package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.biz.team.ProcessInviteRequest;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 * Reuses the ProcessInviteRequest body for team id, sender, token and accept flag. The service id
 * comes from the request type, and the command follows the inherited accept flag.
 */
public class SuperTeamRemoveRequest extends ProcessInviteRequest {
    public SuperTeamRemoveRequest(String tid, String from, String token, boolean accept) {
        super(tid, from, token, accept);
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.toServiceId(getRequestType());
    }

    @Override
    public byte getCommandId() {
        // accept true gives command 0x17; false gives 0x18.
        return accept ? (byte) 0x17 : (byte) 0x18;
    }
}
