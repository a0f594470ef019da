package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseType;
import com.netease.nimlib.biz.response.team.TeamInfoUpdateNotify;

/**
 * 超大群群属性变更通知
 */
@ResponseType(sids = {21, 32}, cids = "110")
public class SuperTeamInfoUpdateNotify extends TeamInfoUpdateNotify {
}
