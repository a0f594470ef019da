/*
 * Pairs a team row's rowid with its decoded team. queryTeamsInternalWithRowId builds these with
 * rowId 0 when the query selected no rowid.
 */
package com.netease.nimlib.team;

/**
 * 群表中的一行及其 rowid，按 rowid 分段读取群（建搜索索引）时使用
 */
public class TeamRowRecord {

    private final long rowId;

    private final TeamData team;

    public TeamRowRecord(long rowId, TeamData team) {
        this.rowId = rowId;
        this.team = team;
    }

    public long getRowId() {
        return rowId;
    }

    public TeamData getTeam() {
        return team;
    }
}
