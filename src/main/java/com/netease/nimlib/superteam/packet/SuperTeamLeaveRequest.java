/*
 * Maps command 19 on service ids 21 and 32 to LeaveResponse's parsing unchanged.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.biz.response.msg.LeaveResponse;

@ResponseInfo(serviceId = {21, 32}, commandId = "19")
public class SuperTeamLeaveRequest extends LeaveResponse {
}
