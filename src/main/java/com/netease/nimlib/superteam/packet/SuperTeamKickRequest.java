/*
 * Maps command 9 on service ids 21 and 32 to TeamInfoResponse's parsing, adding no members.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.biz.response.team.TeamInfoResponse;

@ResponseInfo(serviceId = {21, 32}, commandId = "9")
public class SuperTeamKickRequest extends TeamInfoResponse {
}
