/*
 * Maps command 35 on service ids 21 and 32 to TeamMemberInvitorResponse's parsing, adding no
 * members.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.biz.response.team.TeamMemberInvitorResponse;

@ResponseInfo(serviceId = {21, 32}, commandId = "35")
public class SuperTeamJoinRequest extends TeamMemberInvitorResponse {
}
