package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseType;
import com.netease.nimlib.biz.response.team.TeamQueryResponse;

/**
 * Parsing is inherited unchanged from TeamQueryResponse for both commands.
 */
@ResponseType(sids = {21, 32}, cids = {"101", "1"})
public class SuperTeamQueryResponse extends TeamQueryResponse {
}
