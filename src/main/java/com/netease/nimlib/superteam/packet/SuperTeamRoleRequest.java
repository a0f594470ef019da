/*
 * Maps command 17 on service ids 21 and 32 to RoleResponse's parsing unchanged.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.biz.response.msg.RoleResponse;

@ResponseInfo(serviceId = {21, 32}, commandId = "17")
public class SuperTeamRoleRequest extends RoleResponse {
}
