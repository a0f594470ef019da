package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.biz.team.ProcessApplyRequest;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 * Reuses the ProcessApplyRequest body for team id, sender, token and accept flag. The service id
 * comes from the request type, and the command follows the inherited pass flag.
 */
public class SuperTeamJoinRequest extends ProcessApplyRequest {
    public SuperTeamJoinRequest(String tid, String from, String token, boolean accept) {
        super(tid, from, token, accept);
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.toServiceId(getRequestType());
    }

    @Override
    public byte getCommandId() {
        // pass true gives command 0x15; false gives 0x16.
        return pass ? (byte) 0x15 : (byte) 0x16;
    }
}
