package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseType;
import com.netease.nimlib.biz.response.team.UpdateTeamMemberInfoResponse;

/**
 * Same parsing as UpdateTeamMemberInfoResponse; only the name used in logs differs.
 */
@ResponseType(sids = {21, 32}, cids = "10")
public class SuperUpdateMemberInfoResponse extends UpdateTeamMemberInfoResponse {

    @Override
    protected String getLogName() {
        return "SuperUpdateMemberInfoResponse";
    }
}
