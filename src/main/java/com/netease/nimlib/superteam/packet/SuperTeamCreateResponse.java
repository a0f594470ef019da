/*
 * Registers command 2 on services 21 and 32 to be parsed exactly as CreateTeamResponse parses it.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.biz.response.team.CreateTeamResponse;

@ResponseInfo(service = {21, 32}, command = "2")
public class SuperTeamCreateResponse extends CreateTeamResponse {
}
