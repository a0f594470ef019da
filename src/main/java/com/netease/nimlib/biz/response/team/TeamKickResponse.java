package com.netease.nimlib.biz.response.team;

/**
 * 同 TeamInfoResponse（超大群查询群资料的回包）
 */
public class TeamKickResponse extends TeamInfoResponse {
}
