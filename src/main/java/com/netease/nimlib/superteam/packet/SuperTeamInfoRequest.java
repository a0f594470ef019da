/*
 * Maps command 12 on service ids 21 and 32 to TeamInfoResponse's parsing, adding nothing of its
 * own.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.biz.response.team.TeamInfoResponse;

@ResponseInfo(serviceId = {21, 32}, commandId = "12")
public class SuperTeamInfoRequest extends TeamInfoResponse {
}
