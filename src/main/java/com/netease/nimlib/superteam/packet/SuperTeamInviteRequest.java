/*
 * Maps command 36 on service ids 21 and 32 to TeamInfoListResponse's parsing, adding no members.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.biz.response.team.TeamInfoListResponse;

@ResponseInfo(serviceId = {21, 32}, commandId = "36")
public class SuperTeamInviteRequest extends TeamInfoListResponse {
}
