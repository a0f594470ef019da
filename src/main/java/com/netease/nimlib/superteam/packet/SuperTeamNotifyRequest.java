package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ProtocolInfo;
import com.netease.nimlib.biz.response.team.TeamNotifyResponse;

/**
 * Decoding is inherited from the team notify parser, for command 23.
 */
@ProtocolInfo(serviceIds = {21, 32}, commandIds = "23")
public class SuperTeamNotifyRequest extends TeamNotifyResponse {
}
