/*
 * Reuses the MuteTeamRequest body, forwarding the team id and notify type unchanged. The service
 * id comes from the request type, and the command is 28.
 */
package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.biz.team.MuteTeamRequest;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

public class SuperTeamNotifyRequest extends MuteTeamRequest {

    public SuperTeamNotifyRequest(String tid, int notifyType) {
        super(tid, notifyType);
    }


    @Override
    public byte getServiceId() {
        return ProtocolCodec.toServiceId(getRequestType());
    }

    @Override
    public byte getCommandId() {
        return 28;
    }
}
