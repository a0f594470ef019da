package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ProtocolInfo;
import com.netease.nimlib.biz.response.msg.LeaveResponse;

/**
 * Decoding is inherited from the leave parser, for command 19.
 */
@ProtocolInfo(serviceIds = {21, 32}, commandIds = "19")
public class SuperTeamLeaveRequest extends LeaveResponse {
}
