package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ProtocolInfo;
import com.netease.nimlib.biz.response.team.TeamMuteResponse;

/**
 * Decoding is inherited from the team mute parser, for command 29.
 */
@ProtocolInfo(serviceIds = {21, 32}, commandIds = "29")
public class SuperTeamMuteRequest extends TeamMuteResponse {
}
