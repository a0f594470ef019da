/*
 * Maps command 19 on service 4 to TagResponse's parsing unchanged.
 */
package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.biz.response.msg.TagResponse;

@ResponseInfo(serviceId = 4, commandId = "19")
public class SuperTeamTagRequest extends TagResponse {
}
