package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.biz.response.team.TeamInfoUpdateNotify;

/**
 * 超大群群属性变更通知
 */
@ResponseInfo(service = {21, 32}, command = "110")
public class SuperTeamInfoUpdateNotify extends TeamInfoUpdateNotify {
}
