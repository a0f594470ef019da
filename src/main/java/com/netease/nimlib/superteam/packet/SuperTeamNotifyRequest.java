/*
 * Maps command 23 on service ids 21 and 32 to TeamNotifyResponse's parsing, adding no members.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.biz.response.team.TeamNotifyResponse;

@ResponseInfo(serviceId = {21, 32}, commandId = "23")
public class SuperTeamNotifyRequest extends TeamNotifyResponse {
}
