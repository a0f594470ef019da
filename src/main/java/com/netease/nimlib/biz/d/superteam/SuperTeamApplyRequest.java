package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.biz.team.ChangeManagerRequest;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

import java.util.List;

/**
 * Reuses the ChangeManagerRequest body for a team id, accounts and a boolean. The service id comes
 * from the request type, and the command depends on the inherited promote flag.
 */
public class SuperTeamApplyRequest extends ChangeManagerRequest {

    public SuperTeamApplyRequest(String tid, List<String> accounts, boolean isManager) {
        super(tid, accounts, isManager);
    }


    @Override
    public byte getServiceId() {
        return ProtocolCodec.toServiceId(getRequestType());
    }

    @Override
    public byte getCommandId() {
        // promote true gives command 0x1A; false gives 0x1B.
        return promote ? (byte) 0x1A : (byte) 0x1B;
    }
}
