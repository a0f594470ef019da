/*
 * Maps command 18 on service 4 to SyncSystemMessageResponse's parsing, adding no members.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.biz.response.sync.SyncSystemMessageResponse;

@ResponseInfo(serviceId = 4, commandId = "18")
public class SuperTeamSyncRequest extends SyncSystemMessageResponse {
}
