/*
 * Registers commands 3#1 and 102#1 on services 21 and 32 to parse as TeamMemberUpdateResponse.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.biz.response.team.TeamMemberUpdateResponse;

@ResponseInfo(service = {21, 32}, command = {"3#1", "102#1"})
public class SuperTeamMemberUpdateResponse extends TeamMemberUpdateResponse {
}
