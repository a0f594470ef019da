/*
 * Read-only page of a super team member search: the members, a next offset and a finished flag.
 */
package com.netease.nimlib.sdk.superteam.model;

import com.netease.nimlib.sdk.superteam.SuperTeamMember;

import java.util.List;

/**
 * 超大群成员检索的一页结果
 */
public interface NIMSuperTeamMemberSearchResult {

    List<SuperTeamMember> getTeamMemberList();

    /**
     * 下一页的起点
     */
    long getOffset();

    boolean isFinished();
}
