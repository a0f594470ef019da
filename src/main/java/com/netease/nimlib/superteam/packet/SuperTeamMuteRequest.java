/*
 * Maps command 29 on service ids 21 and 32 to TeamMuteResponse's parsing, adding no members.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.biz.response.team.TeamMuteResponse;

@ResponseInfo(serviceId = {21, 32}, commandId = "29")
public class SuperTeamMuteRequest extends TeamMuteResponse {
}
