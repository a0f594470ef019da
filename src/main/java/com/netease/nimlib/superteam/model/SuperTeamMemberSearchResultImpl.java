/*
 * Holds a super-team member list together with an offset and a finished flag. The setters fill it,
 * and the interface getters return the stored values unchanged.
 */
package com.netease.nimlib.superteam.model;

import com.netease.nimlib.sdk.superteam.SuperTeamMember;
import com.netease.nimlib.sdk.superteam.model.NIMSuperTeamMemberSearchResult;

import java.util.List;

public class SuperTeamMemberSearchResultImpl implements NIMSuperTeamMemberSearchResult {
    /**
     * Stays null until setTeamMemberList is called, and the getter returns this same list
     * reference.
     */
    private List<SuperTeamMember> teamMemberList;
    private long offset;
    private boolean finished;

    @Override
    public List<SuperTeamMember> getTeamMemberList() {
        return teamMemberList;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    public void setTeamMemberList(List<SuperTeamMember> teamMemberList) {
        this.teamMemberList = teamMemberList;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
