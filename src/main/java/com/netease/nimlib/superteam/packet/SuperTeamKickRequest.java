package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ProtocolInfo;
import com.netease.nimlib.biz.response.team.TeamKickResponse;

/**
 * Decoding is inherited from the team kick parser, for command 9.
 */
@ProtocolInfo(serviceIds = {21, 32}, commandIds = "9")
public class SuperTeamKickRequest extends TeamKickResponse {
}
