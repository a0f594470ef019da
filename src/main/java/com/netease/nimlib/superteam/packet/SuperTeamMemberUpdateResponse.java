package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseType;
import com.netease.nimlib.biz.response.team.TeamMemberUpdateResponse;

/**
 * Parsing is inherited unchanged from TeamMemberUpdateResponse for these commands.
 */
@ResponseType(sids = {21, 32}, cids = {"3#1", "102#1"})
public class SuperTeamMemberUpdateResponse extends TeamMemberUpdateResponse {
}
