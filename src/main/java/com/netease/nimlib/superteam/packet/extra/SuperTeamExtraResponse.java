/*
 * Maps command "3#-1" on service 27 to SuperTeamSyncAlias's parsing, adding no members.
 */
package com.netease.nimlib.superteam.packet.extra;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.superteam.packet.SuperTeamSyncAlias;

@ResponseInfo(serviceId = 27, commandId = "3#-1")
public class SuperTeamExtraResponse extends SuperTeamSyncAlias {
}
