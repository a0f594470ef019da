/*
 * One page of join actions, with a numeric offset and a flag telling whether paging has finished.
 */
package com.netease.nimlib.sdk.v2.team.result;

import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamJoinActionInfo;

import java.util.List;

/**
 * 入群操作分页结果
 */
public interface V2NIMTeamJoinActionInfoResult {

    List<V2NIMTeamJoinActionInfo> getInfos();

    long getOffset();

    boolean isFinished();
}
