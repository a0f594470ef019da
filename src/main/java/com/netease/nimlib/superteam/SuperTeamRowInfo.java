/*
 * Pairs a super-team row's rowid with its parsed team in final fields, so a caller paging by rowid
 * can resume after the last row it saw.
 */
package com.netease.nimlib.superteam;

/**
 * 超大群表中的一行及其 rowid，按 rowid 分段读取超大群（建搜索索引）时使用
 */
public class SuperTeamRowInfo {

    private final long rowId;

    private final SuperTeamInfo team;

    public SuperTeamRowInfo(long rowId, SuperTeamInfo team) {
        this.rowId = rowId;
        this.team = team;
    }

    public long getRowId() {
        return rowId;
    }

    public SuperTeamInfo getTeam() {
        return team;
    }
}
