/*
 * Registers command 3#-1 on service 5 to be parsed as SyncTeamMembersResponse, with nothing added.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.biz.response.misc2.SyncTeamMembersResponse;

@ResponseInfo(service = 5, command = "3#-1")
public class SuperTeamSyncAlias extends SyncTeamMembersResponse {
}
