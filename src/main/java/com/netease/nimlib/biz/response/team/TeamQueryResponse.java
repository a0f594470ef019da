package com.netease.nimlib.biz.response.team;

/**
 * 同 CreateTeamResponse（超大群创建群的回包）
 */
public class TeamQueryResponse extends CreateTeamResponse {
}
