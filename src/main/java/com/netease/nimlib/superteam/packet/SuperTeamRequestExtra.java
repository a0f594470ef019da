package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ProtocolInfo;
import com.netease.nimlib.biz.response.team.TeamExtraResponse;

/**
 * Decoding is inherited from the team extra parser, for command 20.
 */
@ProtocolInfo(serviceIds = {21, 32}, commandIds = "20")
public class SuperTeamRequestExtra extends TeamExtraResponse {
}
