/*
 * Parses command 10 exactly like UpdateTeamMemberInfoResponse, changing only the name returned by
 * getLogName.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.biz.response.team.UpdateTeamMemberInfoResponse;

@ResponseInfo(service = {21, 32}, command = "10")
public class SuperUpdateMemberInfoResponse extends UpdateTeamMemberInfoResponse {

    @Override
    protected String getLogName() {
        return "SuperUpdateMemberInfoResponse";
    }
}
