package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ProtocolInfo;
import com.netease.nimlib.biz.response.team.TeamInfoListResponse;

/**
 * Decoding is inherited from the team invite parser, for command 36.
 */
@ProtocolInfo(serviceIds = {21, 32}, commandIds = "36")
public class SuperTeamInviteRequest extends TeamInfoListResponse {
}
