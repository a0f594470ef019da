/*
 * Result holding a member list, a next-token string and a finished flag, all fixed at construction
 * and returned as given by the getters.
 */
package com.netease.nimlib.v2.team.impl;

import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamMemberSearchResult;

import java.util.List;

public class TeamMemberSearchResultImpl implements V2NIMTeamMemberSearchResult {

    private final List<V2NIMTeamMember> memberList;
    private final String nextToken;
    private final boolean finished;

    /**
     * Stores the given references as they are, so a null list or token stays null, and the list
     * object is shared with the caller, so later changes to it show through getMemberList.
     */
    public TeamMemberSearchResultImpl(List<V2NIMTeamMember> memberList, String nextToken, boolean finished) {
        this.memberList = memberList;
        this.nextToken = nextToken;
        this.finished = finished;
    }

    @Override
    public List<V2NIMTeamMember> getMemberList() {
        return memberList;
    }

    @Override
    public String getNextToken() {
        return nextToken;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }
}
