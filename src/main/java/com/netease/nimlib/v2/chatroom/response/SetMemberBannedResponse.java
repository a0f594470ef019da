package com.netease.nimlib.v2.chatroom.response;

import com.netease.nimlib.biz.response.ResponseInfo;

/**
 * 设置聊天室成员禁言响应
 */
@ResponseInfo(serviceId = 36, commandId = "40")
public class SetMemberBannedResponse extends MemberResponse {
}
