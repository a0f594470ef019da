package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ProtocolInfo;
import com.netease.nimlib.biz.response.msg.RoleResponse;

/**
 * Decoding is inherited from the role parser, for command 17.
 */
@ProtocolInfo(serviceIds = {21, 32}, commandIds = "17")
public class SuperTeamRoleRequest extends RoleResponse {
}
