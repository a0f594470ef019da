package com.netease.nimlib.v2.chatroom.response;

import com.netease.nimlib.biz.response.ResponseInfo;

/**
 * 设置聊天室成员拉黑响应
 */
@ResponseInfo(serviceId = 36, commandId = "39")
public class SetMemberBlockedResponse extends MemberResponse {
}
