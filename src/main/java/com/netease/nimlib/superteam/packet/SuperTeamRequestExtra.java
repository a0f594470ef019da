/*
 * Maps command 20 on service ids 21 and 32 to TeamExtraResponse's parsing, adding no members.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.biz.response.team.TeamExtraResponse;

@ResponseInfo(serviceId = {21, 32}, commandId = "20")
public class SuperTeamRequestExtra extends TeamExtraResponse {
}
