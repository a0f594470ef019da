/*
 * Same shape as V2NIMTeamMemberListResult: a member list, a next token and a finished flag, for
 * search results.
 */
package com.netease.nimlib.sdk.v2.team.result;

import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;

import java.util.List;

/**
 * 群成员检索结果
 */
public interface V2NIMTeamMemberSearchResult {

    List<V2NIMTeamMember> getMemberList();

    String getNextToken();

    boolean isFinished();
}
