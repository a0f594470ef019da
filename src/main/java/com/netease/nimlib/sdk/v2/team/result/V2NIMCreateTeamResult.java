/*
 * Pairs the created team with a list of strings reported as failed.
 */
package com.netease.nimlib.sdk.v2.team.result;

import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;

import java.util.List;

/**
 * 创建群结果
 */
public interface V2NIMCreateTeamResult {

    V2NIMTeam getTeam();

    List<String> getFailedList();
}
