package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ProtocolInfo;
import com.netease.nimlib.biz.response.team.TeamInfoResponse;

/**
 * Decoding is inherited from the team info parser, for command 12.
 */
@ProtocolInfo(serviceIds = {21, 32}, commandIds = "12")
public class SuperTeamInfoRequest extends TeamInfoResponse {
}
