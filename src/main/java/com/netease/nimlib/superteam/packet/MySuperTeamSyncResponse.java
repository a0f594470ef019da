package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseType;
import com.netease.nimlib.biz.response.team.SyncMyTeamMemberResponse;

/**
 * 我的超大群信息同步，直接返回超大群成员关系信息列表
 */
@ResponseType(sids = {21, 32}, cids = "111")
public class MySuperTeamSyncResponse extends SyncMyTeamMemberResponse {
}
