package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.biz.response.team.CreateTeamResponse;

/**
 * Parsing is inherited unchanged from CreateTeamResponse for both commands.
 */
@ResponseInfo(service = {21, 32}, command = {"101", "1"})
public class SuperTeamQueryResponse extends CreateTeamResponse {
}
