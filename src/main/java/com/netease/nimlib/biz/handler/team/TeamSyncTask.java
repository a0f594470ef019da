package com.netease.nimlib.biz.handler.team;

/**
 * 群数据同步任务的类型（超大群的同步任务以 SuperTeamSyncTask 区分）
 */
public class TeamSyncTask {
}
