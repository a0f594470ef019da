/*
 * Parses command 30 on services 21 and 32 as TeamMemberInfoResponse, overriding only the title
 * that getLogTitle returns.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.biz.response.team.TeamMemberInfoResponse;

@ResponseInfo(service = {21, 32}, command = "30")
public class UpdateMemberInfoResponse extends TeamMemberInfoResponse {

    @Override
    protected String getLogTitle() {
        return "UpdateMemberInfoResponse";
    }
}
