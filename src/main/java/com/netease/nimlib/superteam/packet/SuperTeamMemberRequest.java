/*
 * Maps command "14#2" on service ids 21 and 32 to MemberResponse's parsing, adding no members.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.biz.response.msg.MemberResponse;

@ResponseInfo(serviceId = {21, 32}, commandId = "14#2")
public class SuperTeamMemberRequest extends MemberResponse {
}
