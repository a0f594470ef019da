package com.netease.nimlib.v2.chatroom.response;

import com.netease.nimlib.biz.response.ResponseInfo;

/**
 * 设置聊天室成员角色响应
 */
@ResponseInfo(serviceId = 36, commandId = "38")
public class SetMemberRoleResponse extends MemberResponse {
}
