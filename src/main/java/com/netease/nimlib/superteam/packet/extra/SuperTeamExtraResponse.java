package com.netease.nimlib.superteam.packet.extra;

import com.netease.nimlib.biz.response.ProtocolInfo;
import com.netease.nimlib.superteam.packet.SuperTeamSyncAlias;

/**
 * Bound to service 27 with command id "3#-1". Decoding comes from SuperTeamSyncAlias.
 */
@ProtocolInfo(serviceIds = 27, commandIds = "3#-1")
public class SuperTeamExtraResponse extends SuperTeamSyncAlias {
}
