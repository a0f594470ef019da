/*
 * Mutable holder for one page of team members: a caller fills in the member list, a next-token
 * string and a finished flag through the setters, and readers get each value back unchanged
 * through the result interface's getters.
 */
package com.netease.nimlib.v2.team.impl;

import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamMemberListResult;

import java.util.List;

public class TeamMemberListResultImpl implements V2NIMTeamMemberListResult {

    private String nextToken;

    private List<V2NIMTeamMember> memberList;

    /**
     * Defaults to false, and the list and token default to null, until the matching setter runs.
     */
    private boolean finished;

    @Override
    public String getNextToken() {
        return nextToken;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public List<V2NIMTeamMember> getMemberList() {
        return memberList;
    }

    public void setNextToken(String nextToken) {
        this.nextToken = nextToken;
    }

    public void setMemberList(List<V2NIMTeamMember> memberList) {
        this.memberList = memberList;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
