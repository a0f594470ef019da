/*
 * Reuses the GetTeamInfoListRequest body built from the given ids. It only overrides the service
 * id, which comes from the request type, and the command, which is 36.
 */
package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.biz.team.GetTeamInfoListRequest;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

import java.util.List;

public class SuperTeamAddMemberRequest extends GetTeamInfoListRequest {

    public SuperTeamAddMemberRequest(List<Long> ids) {
        super(ids);
    }


    @Override
    public byte getServiceId() {
        return ProtocolCodec.toServiceId(getRequestType());
    }

    @Override
    public byte getCommandId() {
        return 36;
    }
}
