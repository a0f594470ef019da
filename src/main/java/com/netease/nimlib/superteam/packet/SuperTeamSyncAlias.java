package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseType;
import com.netease.nimlib.biz.response.misc2.SyncTeamMembersResponse;

/**
 * Parsing is inherited unchanged from SyncTeamMembersResponse for this service and command.
 */
@ResponseType(sids = 5, cids = "3#-1")
public class SuperTeamSyncAlias extends SyncTeamMembersResponse {
}
