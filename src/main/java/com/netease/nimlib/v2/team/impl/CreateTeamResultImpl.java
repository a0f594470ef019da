/*
 * Result of creating a team, pairing the created team with the failedList strings. The no-arg
 * constructor leaves both null, and the getters return the stored references as they are, without
 * copying.
 */
package com.netease.nimlib.v2.team.impl;

import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;
import com.netease.nimlib.sdk.v2.team.result.V2NIMCreateTeamResult;

import java.util.List;

public class CreateTeamResultImpl implements V2NIMCreateTeamResult {
    private V2NIMTeam team;
    private List<String> failedList;

    public CreateTeamResultImpl() {
    }

    public CreateTeamResultImpl(V2NIMTeam team, List<String> failedList) {
        this.team = team;
        this.failedList = failedList;
    }

    @Override
    public V2NIMTeam getTeam() {
        return team;
    }


    @Override
    public List<String> getFailedList() {
        return failedList;
    }

}
