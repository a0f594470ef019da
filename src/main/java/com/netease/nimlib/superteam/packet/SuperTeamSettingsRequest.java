/*
 * Maps commands 18 and 117 on service ids 21 and 32 to SettingsResponse's parsing unchanged.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.biz.response.msg.SettingsResponse;

@ResponseInfo(serviceId = {21, 32}, commandId = {"18", "117"})
public class SuperTeamSettingsRequest extends SettingsResponse {
}
