package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ProtocolInfo;
import com.netease.nimlib.biz.response.team.TeamMemberInvitorResponse;

/**
 * Decoding is inherited from the team join parser, for command 35.
 */
@ProtocolInfo(serviceIds = {21, 32}, commandIds = "35")
public class SuperTeamJoinRequest extends TeamMemberInvitorResponse {
}
