/*
 * Maps commands 33 and 37 on service ids 21 and 32 to TeamUpdateResponse's parsing unchanged.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.biz.response.team.TeamUpdateResponse;

@ResponseInfo(serviceId = {21, 32}, commandId = {"33", "37"})
public class SuperTeamUpdateRequest extends TeamUpdateResponse {
}
