package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseType;
import com.netease.nimlib.biz.response.team.TeamMemberInfoResponse;

/**
 * Same parsing as TeamMemberInfoResponse; only the log title differs.
 */
@ResponseType(sids = {21, 32}, cids = "30")
public class UpdateMemberInfoResponse extends TeamMemberInfoResponse {

    @Override
    protected String getLogTitle() {
        return "UpdateMemberInfoResponse";
    }
}
