package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseType;
import com.netease.nimlib.biz.response.team.CreateTeamResponse;

/**
 * Parsing is inherited unchanged from CreateTeamResponse for this command.
 */
@ResponseType(sids = {21, 32}, cids = "2")
public class SuperTeamCreateResponse extends CreateTeamResponse {
}
