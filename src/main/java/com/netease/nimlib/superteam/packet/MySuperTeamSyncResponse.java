package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.biz.response.team.SyncMyTeamMemberResponse;

/**
 * 我的超大群信息同步，直接返回超大群成员关系信息列表
 */
@ResponseInfo(service = {21, 32}, command = "111")
public class MySuperTeamSyncResponse extends SyncMyTeamMemberResponse {
}
