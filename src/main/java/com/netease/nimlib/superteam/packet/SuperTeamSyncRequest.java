package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ProtocolInfo;
import com.netease.nimlib.biz.response.sync.SyncSystemMessageResponse;

/**
 * Bound to service 4, command 18. Decoding is inherited from the system message sync parser.
 */
@ProtocolInfo(serviceIds = 4, commandIds = "18")
public class SuperTeamSyncRequest extends SyncSystemMessageResponse {
}
