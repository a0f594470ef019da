/*
 * One page of members, continued by a string token rather than a numeric offset, with a finished
 * flag.
 */
package com.netease.nimlib.sdk.v2.team.result;

import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;

import java.util.List;

/**
 * 群成员分页结果
 */
public interface V2NIMTeamMemberListResult {

    String getNextToken();

    boolean isFinished();

    List<V2NIMTeamMember> getMemberList();
}
