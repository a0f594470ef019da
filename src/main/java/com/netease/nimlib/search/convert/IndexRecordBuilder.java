/*
 * Turns team and super-team rows from the local database, or one TeamImpl, into NIMTeamIndexRecord
 * entries for the team-name index. The type constant tells the two kinds apart. Together with the
 * id it forms the record's data id, so the same id in both tables gives distinct keys. The batch
 * methods work over a row id range so the caller can index rows step by step.
 */
package com.netease.nimlib.search.convert;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.search.model.team.NIMTeamIndexRecord;
import com.netease.nimlib.superteam.SuperTeamDBHelperV2;
import com.netease.nimlib.superteam.SuperTeamRowInfo;
import com.netease.nimlib.team.TeamDBHelperV2;
import com.netease.nimlib.team.TeamRowRecord;
import com.netease.nimlib.v2.team.impl.TeamImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 群与超大群转为群名索引记录：类型 65536 为普通群，65537 为超大群，时间为群的创建时间
 */
public class IndexRecordBuilder {

    public static final long TYPE_TEAM = 65536L;

    public static final long TYPE_SUPER_TEAM = 65537L;

    /**
     * 群表中 rowid 在 (fromRowId, toRowId] 内、自己所在的有效群
     */
    public static List<NIMTeamIndexRecord> buildTeamRecords(String tableName, long fromRowId, long toRowId) {
        List<NIMTeamIndexRecord> records = new ArrayList<>();
        // The range bounds go to TeamDBHelperV2 unchanged. Each row becomes one record with the
        // team's id, name and create time.
        for (TeamRowRecord row : TeamDBHelperV2.queryTeamsByRowId(tableName, fromRowId, toRowId)) {
            records.add(toRecord(TYPE_TEAM, row.getTeam().getId(), row.getTeam().getName(), row.getTeam().getCreateTime()));
        }
        return records;
    }

    /**
     * 超大群表中 rowid 在 (fromRowId, toRowId] 内、自己所在的有效群
     */
    public static List<NIMTeamIndexRecord> buildSuperTeamRecords(String tableName, long fromRowId, long toRowId) {
        List<NIMTeamIndexRecord> records = new ArrayList<>();
        // The lower bound is passed as fromRowId + 1, while buildTeamRecords passes fromRowId as
        // is. Keep each call as written when changing how ranges are handled.
        for (SuperTeamRowInfo row : SuperTeamDBHelperV2.querySuperTeamsByRowId(tableName, fromRowId + 1, toRowId)) {
            records.add(toRecord(TYPE_SUPER_TEAM, row.getTeam().getId(), row.getTeam().getName(), row.getTeam().getCreateTime()));
        }
        return records;
    }

    /**
     * 群名变化时的记录；类型不明的群为 null
     */
    public static NIMTeamIndexRecord toTeamRecord(TeamImpl team) {
        // A null team or a team without a type gives null, so callers must check the result before
        // indexing it.
        if (team == null || team.getTeamType() == null) {
            return null;
        }
        if (team.getTeamType() == V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL) {
            return toRecord(TYPE_TEAM, team.getTeamId(), team.getName(), team.getCreateTime());
        }
        if (team.getTeamType() == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            return toRecord(TYPE_SUPER_TEAM, team.getTeamId(), team.getName(), team.getCreateTime());
        }
        // Any team type other than normal or super also gives null.
        return null;
    }

    /**
     * Sets only type, id, name and time. doc stays null.
     */
    private static NIMTeamIndexRecord toRecord(long type, String id, String name, long time) {
        NIMTeamIndexRecord record = new NIMTeamIndexRecord();
        record.type = type;
        record.id = id;
        record.name = name;
        record.time = time;
        return record;
    }
}
