/*
 * Mutable page of team join-action records returned by a paged query. The setters fill the list,
 * the offset and the finished flag, and the getters hand them back unchanged, with the list
 * returned as the same reference it was set with.
 */
package com.netease.nimlib.v2.team.impl;

import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamJoinActionInfo;
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamJoinActionInfoResult;

import java.util.List;

public class TeamJoinActionInfoResultImpl implements V2NIMTeamJoinActionInfoResult {

    private List<V2NIMTeamJoinActionInfo> infos;
    private long offset;
    private boolean finished;

    @Override
    public List<V2NIMTeamJoinActionInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<V2NIMTeamJoinActionInfo> infos) {
        this.infos = infos;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
