/*
 * Local SQLite storage for team records (the "team" table, or a caller-named table with the same
 * columns) and team-member records (the "tuser" table), all through static methods that share the
 * connection from database(). Team rows are written with replace in transactions of at most 200
 * rows, and each committed batch notifies the search module. They are read back through a fixed
 * 24-column SELECT that TeamDBHelper turns into Team objects. Member rows are written with insert
 * and read through a fixed 12-column SELECT parsed by memberFromCursor. Removal is mostly soft:
 * flag columns are set to 0, and most list and count queries keep only rows whose valid_flag and
 * member_flag (or valid) equal 1. Long id lists are split into batches, and each batch runs its
 * own statement.
 */
package com.netease.nimlib.team;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.database.core.SqlDatabase;
import com.netease.nimlib.database.util.SqlEscaper;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.search.SearchManager;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSortOrder;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.v2.team.impl.V2NIMTeamMemberConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no instance state. Every statement is sent to whatever object database() returns at that
 * moment. When a method calls database() more than once, its begin, write and end steps share one
 * transaction only if each call returns the same object.
 */
public class TeamDBHelperV2 {
    private static final String TAG = "TeamDBHelperV2";

    /**
     * Wraps the single team in a one-element list, so a single save goes through the same
     * batching, transaction and search-notification path as a bulk save.
     */
    public static void saveTeam(TeamData team) {
        List<TeamData> list = new ArrayList<>(1);
        list.add(team);
        saveTeams(list);
    }

    /**
     * Defaults to the "team" table. Use the three-argument form to write an identically shaped
     * table under another name.
     */
    public static void saveTeams(List<TeamData> teamDataList) {
        saveTeams(teamDataList, "team");
    }

    /**
     * Splits the list into windows of 200 rows. For example, 450 teams produce the windows
     * [0,200), [200,400) and [400,450), and each window is committed separately by saveTeamsV2. A
     * null or empty list returns before anything is logged.
     */
    public static void saveTeams(List<TeamData> teamDataList, String tableName) {
        if (teamDataList == null || teamDataList.isEmpty()) {
            return; // 提前返回空列表
        }
        // A null or empty table name falls back to "team", so callers may pass an unset name.
        String guardedTableName = TextUtils.isEmpty(tableName) ? "team" : tableName;
        // Each batch gets its own transaction. If batch 3 throws, batches 1 and 2 stay committed.
        // The exception then leaves this loop, so later batches and the final log line are
        // skipped.
        final int BATCH_SIZE = 200; // 定于批次大小
        int size = teamDataList.size(); // 获取列表大小

        // 根据列表大小分批处理数据
        for (int i = 0; i < size; i += BATCH_SIZE) {
            // 确定当前批次的结束索引
            int end = Math.min(i + BATCH_SIZE, size);
            // 获取当前批次的子列表
            List<TeamData> subList = teamDataList.subList(i, end);
            // 保存数据到数据库
            saveTeamsV2(subList, guardedTableName);
        }

        // Logs the total number of rows requested. This line is reached only when every batch
        // returned normally.
        Logger.d(TAG, "save teams count = " + size);
    }

    /**
     * Writes one batch inside one transaction and then notifies search. The empty check and
     * table-name guard are repeated here so the method stays correct if it is called directly.
     */
    private static void saveTeamsV2(List<TeamData> teamDataList, String tableName) {
        // 1. 输入验证：空列表直接返回
        if (teamDataList == null || teamDataList.isEmpty()) {
            return;
        }
        // 2. 表名保护：如果表名为空，使用默认表名
        String guardedTableName = TextUtils.isEmpty(tableName) ? "team" : tableName;
        SqlDatabase database = null;
        try {
            // If no database is available, the batch is dropped without an error. The return
            // inside try still runs finally, which skips endTransaction because database is null,
            // and it also skips notifySearchPlugin.
            database = database();
            if (database == null) {
                return;
            }
            // The transaction starts only after the null check, so the finally block never ends a
            // transaction on a null handle.
            database.beginTransaction();
            for (TeamData teamData : teamDataList) {
                ContentValues values = new ContentValues();
                values.put("id", teamData.getId());
                values.put("name", teamData.getName());
                values.put("creator", teamData.getCreator());
                // getType(), getVerifyType() and the mode getters further down are dereferenced
                // without checks. A TeamData with any of these enums null throws a
                // NullPointerException, which rolls back the whole batch and is rethrown.
                values.put("type", teamData.getType().getValue());
                values.put("level", teamData.getLevel());
                values.put("valid_flag", teamData.getValidFlag());
                values.put("count", teamData.getMemberCount());
                values.put("member_tt", teamData.getMemberTimeTag());
                values.put("introduce", teamData.getIntroduce());
                values.put("announcement", teamData.getAnnouncement());
                values.put("config", teamData.getConfig());
                values.put("timetag", teamData.getTimeTag());
                values.put("extension", teamData.getExtension());
                values.put("create_time", teamData.getCreateTime());
                values.put("join_mode", teamData.getVerifyType().getValue());
                values.put("member_flag", teamData.getMemberFlag());
                values.put("ext_server", teamData.getExtServer());
                values.put("bits", teamData.getBits());
                values.put("icon", teamData.getIcon());
                values.put("be_invite_mode", teamData.getTeamBeInviteMode().getValue());
                values.put("invite_mode", teamData.getTeamInviteMode().getValue());
                values.put("update_tinfo_mode", teamData.getTeamUpdateMode().getValue());
                values.put("update_custom_mode", teamData.getTeamExtensionUpdateMode().getValue());
                values.put("all_mute", teamData.getMuteMode().getValue());
                // replace overwrites a row that conflicts on a unique key instead of failing.
                // Because the stored row is replaced as a whole, every column must be filled from
                // teamData, not only the ones that changed.
                database.replace(guardedTableName, null, values);
            }
            // Marks the batch for commit. If an exception skips this line, the endTransaction in
            // finally rolls back every row of the batch.
            database.setTransactionSuccessful();
        } catch (Throwable t) {
            Logger.e(TAG, "saveTeamsV2 error" + t, t);
            // Rethrows after logging so that saveTeams, and its caller, stop on the first failing
            // batch.
            throw t;
        } finally {
            try {
                if (database != null) {
                    // Errors from ending the transaction are logged and swallowed, so they cannot
                    // hide the exception already being rethrown from the catch block.
                    database.endTransaction();
                }
            } catch (Throwable e) {
                Logger.e(TAG, "saveTeamsV2 endTransaction error", e);
            }
        }

        // Reached only after a normal commit, because the early return and the rethrow both leave
        // the method before this line. It therefore runs once per committed batch.
        notifySearchPlugin();
    }

    /**
     * Returns null, not an empty list, when search is disabled or anything throws. Otherwise it
     * returns the stored rows for the given teams' ids, whatever their flags. The second argument
     * is handed to queryTeamListById as the table name.
     */
    public static ArrayList<Team> findExisted(List<TeamData> teamDataList, String primaryKey) {
        try {
            if (!SearchManager.getInstance().isEnabled()) {
                return null;
            }
            // Maps each TeamData to its id. A null element throws inside transform, which the
            // catch below turns into a null result.
            List<String> ids = CollectionUtils.transform(teamDataList, new CollectionUtils.Transformer<TeamData, String>() {
                @Override
                public String transform(TeamData object) {
                    return object.getId();
                }
            });
            return queryTeamListById(ids, primaryKey);
        } catch (Throwable e) {
            Logger.e(TAG, "findExisted catch Throwable", e);
            return null;
        }
    }

    /**
     * Swallows every error, so a failing search module never makes a completed database write look
     * like it failed.
     */
    public static void notifySearchPlugin() {
        try {
            if (!SearchManager.getInstance().isEnabled()) {
                return;
            }
            SearchManager.getInstance().notifyChanged();
        } catch (Throwable e) {
            Logger.e(TAG, "notifySearchPlugin catch Throwable", e);
        }
    }

    /**
     * Uses the default "team" table.
     */
    public static void deleteTeam(String tid) {
        deleteTeam(tid, "team");
    }

    /**
     * Soft delete: only valid_flag is set to 0, so queryTeam and other id lookups still find the
     * row, while the list and count queries that need valid_flag=1 leave it out. Errors are logged
     * and rethrown. The table name is spliced into the SQL with format, so it must be a fixed
     * table name, not user input.
     */
    public static void deleteTeam(String tid, String tableName) {
        try {
            String sql = String.format("UPDATE %s SET %s=? WHERE %s=?",
                    tableName, "valid_flag", "id");
            Object[] bindArgs = {0, tid};
            database().execSQL(sql, bindArgs);
            Logger.d(TAG, "delete team id = " + tid);
        } catch (Throwable throwable) {
            Logger.e(TAG, "deleteTeam error", throwable);
            throw throwable;
        }
    }

    /**
     * Uses the default "team" table.
     */
    public static void clearAllTeams() {
        clearAllTeams("team");
    }

    /**
     * Hard delete of every row in the table, unlike deleteTeam, which keeps the row. Errors are
     * logged and rethrown.
     */
    public static void clearAllTeams(String tableName) {
        try {
            String sql = "DELETE FROM " + tableName;
            database().execSQL(sql);
            Logger.d(TAG, "clear all teams");
        } catch (Throwable throwable) {
            Logger.e(TAG, "clearAllTeams error", throwable);
            throw throwable;
        }
    }

    /**
     * Uses the default "team" table.
     */
    public static void quitTeam(String tid) {
        quitTeam(tid, "team");
    }

    /**
     * Sets member_flag to 0 and keeps the row and its valid_flag. Every query here that needs
     * member_flag=1 then drops the team, while queryTeam and queryTeamName still return it.
     */
    public static void quitTeam(String tid, String tableName) {
        try {
            String sql = String.format("UPDATE %s SET %s=? WHERE %s=?",
                    tableName, "member_flag", "id");
            Object[] bindArgs = {0, tid};
            database().execSQL(sql, bindArgs);
            Logger.d(TAG, "quit team id = " + tid);
        } catch (Throwable throwable) {
            Logger.e(TAG, "quitTeam error", throwable);
            throw throwable;
        }
    }

    /**
     * Uses the default "team" table.
     */
    public static void updateTeamMemberTimeTag(String tid, long timetag) {
        updateTeamMemberTimeTag("team", tid, timetag);
    }

    /**
     * Here the table name comes first, unlike deleteTeam and quitTeam, where the team id comes
     * first. Swapping the two arguments would send the id to format as a table name.
     */
    public static void updateTeamMemberTimeTag(String tableName, String tid, long timetag) {
        try {
            String sql = String.format("UPDATE %s SET %s=? WHERE %s=?",
                    tableName, "member_tt", "id");
            Object[] bindArgs = {timetag, tid};
            database().execSQL(sql, bindArgs);
            Logger.d(TAG, "updateTeamMemberTimeTag team id = " + tid + ", timeTag = " + timetag);
        } catch (Throwable throwable) {
            Logger.e(TAG, "updateTeamMemberTimeTag error", throwable);
            throw throwable;
        }
    }

    /**
     * Returns teams that are both valid and still joined. The CAST lets flags stored as the text
     * '1' match as well as the integer 1. The column list must stay in the order TeamDBHelper's
     * reader expects.
     */
    public static ArrayList<Team> queryAllTeams(String tableName) {
        String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag," +
                "extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute FROM " + tableName +
                " WHERE CAST(valid_flag AS INTEGER) = 1 AND CAST(member_flag AS INTEGER) = 1";

        return TeamDBHelper.queryTeamsInternal(database(), sql, "query all teams size = ");
    }

    /**
     * Reads live teams in a window of rowids. The lower bound is exclusive and the upper bound
     * inclusive, so a caller can page by passing the last rowid it saw as the next start.
     */
    public static ArrayList<TeamRowRecord> queryTeamsByRowId(String tableName, long rowId, long endRowId) {
        // 1. 查询条件
        long finalStartRowId = Math.max(0, rowId);
        // An endRowId of 0 or less means no upper bound. For example, (100, 0) reads every live
        // row with rowid above 100.
        long finalEndRowId = endRowId <= 0 ? Long.MAX_VALUE : endRowId;

        // 2. 构建 SQL
        StringBuilder sqlBuilder = new StringBuilder()
                .append("SELECT rowid,id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,")
                .append("extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute FROM ")
                .append(tableName)
                .append(" WHERE ")
                .append("CAST(valid_flag AS INTEGER) = 1")
                .append(" AND ")
                .append("CAST(member_flag AS INTEGER) = 1")
                .append(" AND rowid > ").append(finalStartRowId);
        // Because the upper bound is inclusive and the lower bound exclusive, the consecutive
        // windows (0,100] and (100,200] neither overlap nor leave a gap.
        sqlBuilder.append(" AND rowid <= ").append(finalEndRowId);
        String sql = sqlBuilder.toString();

        // 3. 执行查询
        return TeamDBHelper.queryTeamsInternalWithRowId(database(), sql, "query all teams size = ",true);

    }

    /**
     * Returns the largest rowid among live teams, or -1 when there are none (the COALESCE) or when
     * the query fails. The value fits as endRowId for queryTeamsByRowId.
     */
    public static long queryMaxRowId(String tableName) {
        String sql = "SELECT COALESCE(MAX(rowid), -1) AS max_rowid "
                + "FROM " + tableName
                + " WHERE CAST(valid_flag AS INTEGER) = 1"
                + " AND CAST(member_flag AS INTEGER) = 1";

        Cursor cursor = null;
        try {
            cursor = database().rawQuery(sql, (String[]) null);
            if (cursor != null && cursor.moveToFirst()) {
                // A null first column is also mapped to -1. For example, an empty table yields -1
                // and a table whose last live row is rowid 42 yields 42.
                return cursor.isNull(0) ? -1 : cursor.getLong(0);
            }
        } catch (Exception e) {
            Logger.e(TAG, "queryMaxRowId failed, sql=" + sql, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    public static List<Team> queryAllMyTeams() {
        return queryAllMyTeams("team");
    }

    /**
     * Keeps only teams whose creator is the current account and that are still valid and joined.
     * The account is escaped and quoted into the SQL, not bound.
     */
    public static List<Team> queryAllMyTeams(String tableName) {
        String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag," +
                "extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from "
                + tableName + " where creator='" + SqlEscaper.escape(AccountInfo.getAccount()) + "' AND " +
                "CAST(valid_flag AS INTEGER)= 1 AND CAST(member_flag AS INTEGER)= 1 ";

        return TeamDBHelper.queryTeamsInternal(database(), sql, "query all my teams size = ");
    }

    public static List<String> queryAllTeamId() {
        return queryAllTeamId("team");
    }

    /**
     * Returns the id of every stored row whatever its flags, so dismissed and left teams are
     * included.
     */
    public static List<String> queryAllTeamId(String tableName) {
        String sql = "SELECT id from " + tableName;
        List<String> list = new ArrayList<>();

        Cursor cursor = database().rawQuery(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        Logger.d(TAG, "query all team id size = " + list.size());
        return list;
    }

    /**
     * Always reads the fixed "team" table. It filters on the numeric type value as well as the two
     * live flags.
     */
    public static ArrayList<Team> queryTeamListByType(TeamTypeEnum typeEnum) {
        String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag," +
                "extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from team where "
                + ("CAST(valid_flag AS INTEGER)= 1 and CAST(member_flag AS INTEGER)= 1 and CAST(type AS INTEGER)= " + typeEnum.getValue());

        return TeamDBHelper.queryTeamsInternal(database(), sql, "query team list by type size = ");
    }

    /**
     * Counts live teams in the "team" table. The result is 0 when the cursor is null or has no
     * row.
     */
    public static int queryTeamCount() {
        String sql = "SELECT COUNT(*) from team where CAST(valid_flag AS INTEGER)= 1 and CAST(member_flag AS INTEGER)= 1";
        int count = 0;

        Cursor cursor = database().rawQuery(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        Logger.d(TAG, "query team count = " + count);
        return count;
    }

    /**
     * Same as queryTeamCount but limited to one team type.
     */
    public static int queryTeamCountByType(TeamTypeEnum typeEnum) {
        String sql = "SELECT COUNT(*) from team where CAST(valid_flag AS INTEGER)= 1 and "
                + "CAST(member_flag AS INTEGER)= 1 and CAST(type AS INTEGER)= " + typeEnum.getValue();
        int count = 0;

        Cursor cursor = database().rawQuery(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        Logger.d(TAG, "query team count by type = " + count);
        return count;
    }

    /**
     * Uses the default "team" table.
     */
    public static TeamData queryTeam(String tid) {
        return queryTeam(tid, "team");
    }

    /**
     * Has no flag filter, so it also returns dismissed teams and teams the user has left. The
     * result is null when no row matches, and only the first row is read.
     */
    public static TeamData queryTeam(String tid, String tableName) {
        String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag," +
                "extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from "
                + tableName + " where id='" + SqlEscaper.escape(tid) + "'";
        TeamData teamData = null;

        Cursor cursor = database().rawQuery(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                teamData = TeamDBHelper.teamFromCursor(cursor);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        Logger.d(TAG, "query team id = " + tid + ", team = " + teamData);
        return teamData;
    }

    /**
     * Has no flag filter. The result is null when the id is unknown.
     */
    public static String queryTeamName(String tid) {
        String sql = "SELECT name from team where id='" + SqlEscaper.escape(tid) + "'";
        String name = null;

        Cursor cursor = database().rawQuery(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                name = cursor.getString(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        Logger.d(TAG, "query team name id = " + tid + ", name = " + name);
        return name;
    }

    public static ArrayList<Team> queryTeamListById(List<String> idList) {
        return queryTeamListById(idList, "team");
    }

    /**
     * An empty or null list returns an empty list without querying. Each id is escaped and quoted
     * into one IN clause, and all ids go into that single statement, so callers with large lists
     * batch them first.
     */
    public static ArrayList<Team> queryTeamListById(List<String> idList, String tableName) {
        if (idList == null || idList.isEmpty()) {
            return new ArrayList<>();
        }

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag," +
                "extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from ")
                .append(tableName).append(" where id in ('");
        for (String tid : idList) {
            sb.append(SqlEscaper.escape(tid)).append("','");
        }
        // Removes the trailing comma and quote left by the loop. For example, ids a and b build
        // "in ('a','b','", and the last two characters ",'" become ")", giving "in ('a','b')".
        sb.replace(sb.length() - 2, sb.length(), ")");
        String sql = sb.toString();

        return TeamDBHelper.queryTeamsInternal(database(), sql, "query team list by id size = ");
    }

    /**
     * Every requested id is a key in the result. Ids found in the table map to their TeamData, and
     * ids not found keep the null put in beforehand, so callers can tell unknown ids from
     * unrequested ones.
     */
    public static Map<String, TeamData> queryTeamMapByIdWithNull(Collection<String> idList, String tableName) {
        Map<String, TeamData> map = new HashMap<>();
        if (idList == null || idList.isEmpty()) {
            return map;
        }
        for (String tid : idList) {
            map.put(tid, null);
        }
        // Queries in batches of 500 that all write into the same map, and found rows overwrite the
        // null placeholders.
        CollectionUtils.forEachBatch(idList, 500, ids -> queryTeamMapById(ids, tableName, map));
        Logger.d(TAG, "query team map by id with null size = " + map.size());
        return map;

    }

    /**
     * Unlike the WithNull variant, only ids that exist appear as keys. It queries in batches of
     * 200 with no flag filter.
     */
    public static Map<String, TeamData> queryTeamMapById(Collection<String> idList, String tableName) {
        Map<String, TeamData> map = new HashMap<>();
        if (idList == null || idList.isEmpty()) {
            return map;
        }
        CollectionUtils.forEachBatch(idList, 200, ids -> queryTeamMapById(ids, tableName, map));
        Logger.d(TAG, "query team map by id size = " + map.size());
        return map;
    }

    /**
     * Fills the shared map for one batch. The cast requires queryTeamsInternal to return TeamData
     * instances; any other Team type would throw ClassCastException.
     */
    private static Map<String, TeamData> queryTeamMapById(Collection<String> idList, String tableName, Map<String, TeamData> map) {
        if (idList == null || idList.isEmpty()) {
            return map;
        }

        List<Team> teamList = queryTeamListById(new ArrayList<>(idList), tableName);
        for (Team team : teamList) {
            TeamData data = (TeamData) team;
            map.put(data.getId(), data);
        }
        return map;
    }

    /**
     * Maps each existing id to its stored timetag, in batches of 200. Ids not found are absent
     * from the map, not mapped to 0.
     */
    public static Map<String, Long> queryTeamTimeTagMapById(Collection<String> idList, String tableName) {
        Map<String, Long> map = new HashMap<>();
        if (idList == null || idList.isEmpty()) {
            return map;
        }
        CollectionUtils.forEachBatch(idList, 200, ids -> queryTeamTimeTagMapById(ids, tableName, map));
        Logger.d(TAG, "query team time tag by id size = " + map.size());
        return map;
    }

    /**
     * Builds an IN list the same way queryTeamListById does, but selects only id and timetag, so
     * each row costs two column reads.
     */
    private static Map<String, Long> queryTeamTimeTagMapById(Collection<String> idList, String tableName, Map<String, Long> map) {
        if (idList == null || idList.isEmpty()) {
            return map;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT id,timetag from ").append(tableName).append(" where id in ('");
        for (String tid : idList) {
            sb.append(SqlEscaper.escape(tid)).append("','");
        }
        sb.replace(sb.length() - 2, sb.length(), ")");
        String sql = sb.toString();

        Cursor cursor = database().rawQuery(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                map.put(cursor.getString(0), cursor.getLong(1));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return map;
    }

    /**
     * Returns the subset of the given ids that have a row in "team", whatever the row's flags. A
     * null or empty set returns an empty set.
     */
    public static Set<String> getExistTeamIdById(Set<String> idSet) {
        Set<String> teamIdSet = new HashSet<>();
        if (CollectionUtils.isEmpty(idSet)) {
            return teamIdSet;
        }
        int length = idSet.size();
        Logger.verbose("getExistTeamIdById idSet = " + idSet);

        final int PARAM_BATCH = 200;
        if (length <= PARAM_BATCH) {
            getExistTeamIdById(idSet, teamIdSet);
        } else {
            // Whole batches are built first and the remainder separately. For example, 450 ids
            // give count 2 and lastIndex 50, so the batches are [0,200), [200,400) and [400,450).
            int count = length / PARAM_BATCH;
            int lastIndex = length % PARAM_BATCH;
            // The set is copied to a list so that it can be cut into index ranges, and its
            // iteration order decides which ids share a batch.
            List<String> idList = new ArrayList<>(idSet);
            for (int i = 0; i < count; i++) {
                int fromIndex = i * PARAM_BATCH;
                int toIndex = fromIndex + PARAM_BATCH;

                List<String> subList = idList.subList(fromIndex, toIndex);
                Logger.debugFormat("getExistTeamIdById for i = %d,fromIndex = %d,toIndex = %d", i, fromIndex, toIndex);
                getExistTeamIdById(subList, teamIdSet);
            }

            if (lastIndex > 0) {
                int fromIndex = count * PARAM_BATCH;
                int toIndex = fromIndex + lastIndex;

                List<String> subList = idList.subList(fromIndex, toIndex);
                Logger.debugFormat("getExistTeamIdById lastFromIndex = %d,lastToIndex = %d", fromIndex, toIndex);
                getExistTeamIdById(subList, teamIdSet);
            }

        }
        Logger.verbose("getExistTeamIdById result = " + teamIdSet);
        return teamIdSet;


    }

    /**
     * Adds the ids found in one batch to the shared result set. Ids that are not found are simply
     * left out.
     */
    private static Set<String> getExistTeamIdById(Collection<String> idList, Set<String> teamIdSet) {
        if (idList == null || idList.isEmpty()) {
            return teamIdSet;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT id from team where id in ('");
        for (String tid : idList) {
            sb.append(SqlEscaper.escape(tid)).append("','");
        }
        sb.replace(sb.length() - 2, sb.length(), ")");
        String sql = sb.toString();
        Logger.verbose("getExistTeamIdById sql = " + sql);
        Cursor cursor = database().rawQuery(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                teamIdSet.add(cursor.getString(0));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return teamIdSet;
    }

    /**
     * Reads member_tt from the "team" table. The result is 0 when the team is unknown, which
     * callers cannot tell apart from a stored 0.
     */
    public static long queryMemberTimetag(String tid) {
        String sql = "SELECT member_tt from team where id='" + SqlEscaper.escape(tid) + "'";
        long timetag = 0;

        Cursor cursor = database().rawQuery(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                timetag = cursor.getLong(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        Logger.d(TAG, "query member timetag tid = " + tid + ", timetag = " + timetag);
        return timetag;
    }

    /**
     * Exact, case-as-stored match on the name with no flag filter. Several teams may share a name,
     * so a list is returned.
     */
    public static ArrayList<String> queryTeamIdByName(String name) {
        String sql = "SELECT id from team where name='" + SqlEscaper.escape(name) + "'";
        ArrayList<String> list = new ArrayList<>();

        Cursor cursor = database().rawQuery(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        Logger.d(TAG, "query team id by name name = " + name + ", idList = " + list);
        return list;
    }

    /**
     * Returns accounts of valid members. They are collected into a HashSet, so the join_time
     * ordering of the query is not kept in the result.
     */
    public static Set<String> queryMemberAccountList(String tid) {
        Set<String> idSet = new HashSet<>();
        String sql = "SELECT account from tuser where tid='" + SqlEscaper.escape(tid) + "' and "
                + "CAST(valid AS INTEGER)=1 ORDER BY join_time ASC";

        Cursor cursor = database().rawQuery(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                idSet.add(cursor.getString(0));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        Logger.d(TAG, "query member account list , tid = " + tid + " , account size = " + idSet.size());
        return idSet;
    }

    /**
     * Returns valid members of one team as a list, in join_time ascending order.
     */
    public static ArrayList<TeamMemberData> queryMemberList(String tid) {
        ArrayList<TeamMemberData> memberList = new ArrayList<>();
        String sql = "SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from tuser where tid='"
                + SqlEscaper.escape(tid) + "' and CAST(valid AS INTEGER)=1 ORDER BY join_time ASC";
        Cursor cursor = database().rawQuery(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TeamMemberData memberData = memberFromCursor(cursor);
                memberList.add(memberData);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        Logger.d(TAG, "query member list , tid = " + tid + " , member size = " + memberList.size());
        return memberList;
    }

    /**
     * Counts valid members of one team. The result is 0 when the cursor is null or empty.
     */
    public static int queryMemberCount(String tid) {
        String sql = "SELECT COUNT(*) from tuser where tid='" + SqlEscaper.escape(tid) + "' and "
                + "CAST(valid AS INTEGER)=1";
        int count = 0;
        Cursor cursor = database().rawQuery(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Every account is escaped and quoted into one IN list, so all accounts go into one statement
     * with no batching. Only valid members of the given team are returned.
     */
    public static List<TeamMemberData> queryMemberListByAccids(String tid, List<String> accidList) {
        List<TeamMemberData> memberList = new ArrayList<>();
        if (accidList == null || accidList.isEmpty()) {
            return memberList;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from tuser where ")
                .append("tid='" + SqlEscaper.escape(tid)).append("' and ").append("CAST(valid AS INTEGER)=1")
                .append(" and ").append("account").append(" in (");
        // The first flag puts a comma before every entry except the first. For example, accounts x
        // and y give "('x','y')".
        boolean first = true;
        for (String s : accidList) {
            if (!first) {
                sb.append(",");
            }
            sb.append("'").append(SqlEscaper.escape(s)).append("'");
            first = false;
        }
        sb.append(")");
        String sql = sb.toString();
        Cursor cursor = database().rawQuery(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TeamMemberData memberData = memberFromCursor(cursor);
                memberList.add(memberData);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        Logger.d(TAG, "query member list , tid = " + tid + " , member size = " + memberList.size());
        return memberList;
    }

    //不校验 valid 字段
    public static List<TeamMemberData> queryMemberByIds(String tid, List<String> accidList) {
        // Builds the same quoted IN list as queryMemberListByAccids for one team. The result list
        // follows the cursor order, not the order of accidList.
        List<TeamMemberData> memberList = new ArrayList<>();
        if (accidList == null || accidList.isEmpty()) {
            return memberList;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from tuser where ")
                .append("tid='" + SqlEscaper.escape(tid))
                .append("'  and ").append("account").append(" in (");
        boolean first = true;
        for (String s : accidList) {
            if (!first) {
                sb.append(",");
            }
            sb.append("'").append(SqlEscaper.escape(s)).append("'");
            first = false;
        }
        sb.append(")");
        String sql = sb.toString();
        Cursor cursor = database().rawQuery(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TeamMemberData memberData = memberFromCursor(cursor);
                memberList.add(memberData);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        Logger.d(TAG, "queryMemberByIds, tid = " + tid + " , member size = " + memberList.size());
        return memberList;
    }

    /**
     * Returns valid members of one team keyed by account. If two rows share an account, the later
     * row overwrites the earlier one.
     */
    public static Map<String, TeamMemberData> queryMemberMapByAccids(String tid, List<String> accidList) {
        Map<String, TeamMemberData> memberMap = new HashMap<>();
        if (accidList == null || accidList.isEmpty()) {
            return memberMap;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from tuser where ")
                .append("tid='" + SqlEscaper.escape(tid)).append("' and ").append("CAST(valid AS INTEGER)=1")
                .append(" and ").append("account").append(" in (");
        boolean first = true;
        for (String s : accidList) {
            if (!first) {
                sb.append(",");
            }
            sb.append("'").append(SqlEscaper.escape(s)).append("'");
            first = false;
        }
        sb.append(")");
        String sql = sb.toString();
        Cursor cursor = database().rawQuery(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TeamMemberData memberData = memberFromCursor(cursor);
                memberMap.put(memberData.getAccount(), memberData);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        Logger.d(TAG, "query member list , tid = " + tid + " , result size = " + memberMap.size());
        return memberMap;
    }

    /**
     * Has no valid filter, so it also returns a member that was soft-deleted (valid 0). The result
     * is null when no row exists.
     */
    public static TeamMemberData queryTeamMember(String tid, String account) {
        String sql = "SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from tuser where tid='"
                + SqlEscaper.escape(tid) + "' and account='" + SqlEscaper.escape(account) + "'";
        TeamMemberData memberData = null;
        Cursor cursor = database().rawQuery(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                memberData = memberFromCursor(cursor);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        Logger.d(TAG, "query member , tid = " + tid + " , account = " + account + " , member = " + memberData);
        return memberData;
    }

    /**
     * Fetches stored rows for arbitrary (tid, account) pairs that may span several teams, in
     * batches of 100 pairs. For example, 250 members give count 2 and lastIndex 50, so the batches
     * are [0,100), [100,200) and [200,250).
     */
    public static List<TeamMemberData> queryMemberListByServerTeamMembers(List<TeamMemberData> memberList) {
        List<TeamMemberData> resultMemberList = new ArrayList<>();
        // 入参为空直接返回
        if (memberList == null || memberList.isEmpty()) {
            return resultMemberList;
        }
        int size = memberList.size();
        // A null or empty list returns early because the private overload would otherwise build a
        // WHERE clause with no conditions.
        Logger.verbose("queryMemberListByServerTeamMembers memberList.size = " + size);
        final int PARAM_BATCH = 100;
        if (size <= PARAM_BATCH) {
            queryMemberListByServerTeamMembers(memberList, resultMemberList);
        } else {
            int count = size / PARAM_BATCH;
            int lastIndex = size % PARAM_BATCH;
            for (int i = 0; i < count; i++) {
                int fromIndex = i * PARAM_BATCH;
                int toIndex = fromIndex + PARAM_BATCH;
                List<TeamMemberData> subList = memberList.subList(fromIndex, toIndex);
                Logger.debugFormat("queryMemberListByServerTeamMembers for i = %d,fromIndex = %d,toIndex = %d", i, fromIndex, toIndex);
                queryMemberListByServerTeamMembers(subList, resultMemberList);
            }
            if (lastIndex > 0) {
                int finalFromIndex = count * PARAM_BATCH;
                int finalToIndex = finalFromIndex + lastIndex;
                List<TeamMemberData> subList = memberList.subList(finalFromIndex, finalToIndex);
                Logger.debugFormat("queryMemberListByServerTeamMembers lastFromIndex = %d,lastToIndex = %d", finalFromIndex, finalToIndex);
                queryMemberListByServerTeamMembers(subList, resultMemberList);
            }
        }
        Logger.d(TAG, "queryMemberListByServerTeamMembers , result size = " + resultMemberList.size());
        return resultMemberList;
    }

    /**
     * 不使用IN 语句:  查询方式改为 `(tid = ? AND account = ?) OR (tid = ? AND account = ?)`。
     */
    private static List<TeamMemberData> queryMemberListByServerTeamMembers(List<TeamMemberData> teamMemberList, List<TeamMemberData> resultMemberList) {
        // Two bound values per member, in the same order as the placeholders. For example, members
        // (t1,a) and (t1,b) give "(tid = ? AND account = ?) OR (tid = ? AND account = ?)" with
        // arguments [t1,a,t1,b].
        String[] selectionArgs = new String[teamMemberList.size() * 2];
        StringBuilder whereConditionBuilder = new StringBuilder();
        // 动态构建 whereConditionBuilder 和 selectionArgs
        for (int i = 0; i < teamMemberList.size(); i++) {
            if (i != 0) {
                whereConditionBuilder.append(" OR ");
            }
            whereConditionBuilder.append("(tid = ? AND account = ?)");
            TeamMemberData teamMemberItem = teamMemberList.get(i);
            selectionArgs[i * 2] = teamMemberItem.getTid();
            selectionArgs[i * 2 + 1] = teamMemberItem.getAccount();
        }
        // 构建完整的SQL查询语句
        String sql = "SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from tuser where " + whereConditionBuilder;
        Logger.verbose("queryMemberListByServerTeamMembers sql = " + sql);
        // With at most 100 members per batch, each statement binds at most 200 values. There is no
        // valid filter, so soft-deleted members are returned too.
        Cursor cursor = database().rawQuery(sql,selectionArgs);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TeamMemberData memberData = memberFromCursor(cursor);
                resultMemberList.add(memberData);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        Logger.debugList("queryMemberListByServerTeamMembers result", resultMemberList);
        return resultMemberList;
    }

    /**
     * Returns members of one team who are both valid and muted (mute = 1).
     */
    public static ArrayList<TeamMember> queryMutedMemberList(String tid) {
        ArrayList<TeamMember> memberList = new ArrayList<>();
        String sql = "SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from tuser where tid='" + SqlEscaper.escape(tid) + "' and "
                + "CAST(valid AS INTEGER)=1 and CAST(mute AS INTEGER)=1";

        Cursor cursor = database().rawQuery(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TeamMemberData memberData = memberFromCursor(cursor);
                memberList.add(memberData);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        Logger.d(TAG, "query muted member list , tid = " + tid + " , member size = " + memberList.size());
        return memberList;
    }

    /**
     * 保存单条群成员
     *
     * @param memberData 群成员信息
     */
    public static void saveTeamMember(TeamMemberData memberData) {
        // Wraps one member in a list so a single save goes through the same batched write path.
        List<TeamMemberData> memberDataList = new ArrayList<>(1);
        memberDataList.add(memberData);
        saveTeamMembers(memberDataList);
    }

    public static void saveTeamMembers(List<TeamMemberData> memberDataList) {
        saveTeamMembersB(memberDataList);
    }

    /**
     * A null list returns without logging. An empty list runs no batches but still logs count=0.
     * Batches of 200 are written one after another, each in its own transaction.
     */
    public static void saveTeamMembersB(List<TeamMemberData> memberDataList) {
        if (memberDataList == null) {
            return;
        }

        final int BATCH_SIZE = 200;
        int size = memberDataList.size();

        for (int i = 0; i < size; i += BATCH_SIZE) {
            int end = Math.min(i + BATCH_SIZE, size);
            List<TeamMemberData> subList = memberDataList.subList(i, end);
            insertBatchTeamMembers(subList);
        }
        Logger.d(TAG, "save team members: count=" + memberDataList.size());
    }

    /**
     * Each call to database() below has to return the same object for the inserts to belong to the
     * transaction begun on the first line.
     */
    private static void insertBatchTeamMembers(List<TeamMemberData> teamMemberList) {
        try {
            database().beginTransaction();
            for (TeamMemberData teamMemberData : teamMemberList) {
                // A fresh ContentValues for each row, so no column carries over from the previous
                // member.
                ContentValues values = new ContentValues();
                values.put("tid", teamMemberData.getTid());
                values.put("account", teamMemberData.getAccount());
                values.put("type", teamMemberData.getType().getValue());
                values.put("nick", teamMemberData.getTeamNick());
                values.put("bits", teamMemberData.getBits());
                values.put("join_time", teamMemberData.getJoinTime());
                values.put("valid", teamMemberData.getValid());
                values.put("custom", teamMemberData.getCustom());
                // mute is stored as 1 or 0, the same encoding that queryMutedMemberList and
                // muteTeamMember use.
                values.put("mute", teamMemberData.isMute() ? 1 : 0);
                values.put("invitor_accid", teamMemberData.getInvitorAccid());
                values.put("update_time", teamMemberData.getUpdateTime());
                values.put("follow_account_ids", teamMemberData.getFollowAccountIds());
                database().insert("tuser", null, values);
            }
            database().setTransactionSuccessful();
        } catch (Exception e) {
            // Errors are printed and logged but not rethrown. The failing batch rolls back, the
            // caller is not told, and saveTeamsB still runs the remaining batches.
            e.printStackTrace();
            Logger.e(TAG, "insertBatchTeamMembers " + CollectionUtils.describe(teamMemberList), e);
        } finally {
            database().endTransaction();
        }
    }

    /**
     * Returns the bits column of the current account in one team, or 0 when the account has no row
     * there.
     */
    public static long getMemberBits(String tid) {
        String sql = "SELECT bits FROM tuser where tid='" + SqlEscaper.escape(tid) + "' and "
                + "account='" + SqlEscaper.escape(AccountInfo.getAccount()) + "'";
        long bits = 0L;
        Cursor cursor = database().rawQuery(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                bits = cursor.getLong(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        Logger.d(TAG, "get member bits, tid is " + tid + ", bits is " + bits);
        return bits;
    }

    /**
     * Maps every team id where the current account has a member row to the mute mode decoded from
     * that row's bits. There is no valid filter, so rows of teams the account has left are
     * included.
     */
    public static Map<String, V2NIMTeamMessageMuteMode> getAllMyMemberBits() {
        Map<String,V2NIMTeamMessageMuteMode> teamVsBits = new HashMap<>();
        String[] selectionArgs = new String[]{AccountInfo.getAccount()};
        String  sql = "SELECT tid,bits from tuser where account = ? ";
        Logger.d(TAG, "getAllMyMemberBits sql = " + sql);
        try (Cursor cursor = database().rawQuery(sql, selectionArgs)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    teamVsBits.put(cursor.getString(0), getV2NIMTeamMessageMuteMode(cursor.getLong(1)));
                }
            }
        }
        return teamVsBits;
    }

    /**
     * Same mapping as getAllMyMemberBits but limited to the given team ids, queried in batches of
     * 200. Ids without a member row for the current account are absent from the map.
     */
    public static Map<String,V2NIMTeamMessageMuteMode> getMemberBitsByTeamIds(List<String> tids) {
        Map<String,V2NIMTeamMessageMuteMode> teamVsBits = new HashMap<>();
        if (tids == null || tids.isEmpty()) {
            return teamVsBits;
        }
        final int BATCH_SIZE = 200;
        CollectionUtils.forEachBatch(tids, BATCH_SIZE, ids -> getMemberBitsByTeamIds(ids, teamVsBits));
        return teamVsBits;
    }
    private static void getMemberBitsByTeamIds(Collection<String> tids,Map<String,V2NIMTeamMessageMuteMode> teamVsBits) {
        if (tids == null || tids.isEmpty()) {
            return;
        }
        // 构建带占位符的 SQL
        String sql = "SELECT tid,bits from tuser where account = ? and tid in (" + generatePlaceholders(tids.size()) + ")";

        // 填充参数
        String[] selectionArgs = new String[tids.size() + 1];
        // For example, tids [t1,t2] give "account = ? and tid in (?,?)" with arguments [me,t1,t2].
        selectionArgs[0] = AccountInfo.getAccount(); // account 参数
        int index = 1;
        for (String teamId : tids) {
            selectionArgs[index++] = teamId; // teamId 参数
        }

        Logger.d(TAG, "getMemberBitsByTeamIds sql = " + sql);

        // 执行查询
        try (Cursor cursor = database().rawQuery(sql, selectionArgs)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    teamVsBits.put(cursor.getString(0), getV2NIMTeamMessageMuteMode(cursor.getLong(1)));
                }
            }
        }
    }

    // 生成占位符的方法
    private static String generatePlaceholders(int count) {
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
        }
        return placeholders.toString();
    }

    /**
     * Checks the MemberBits tests in a fixed order, so bits that satisfy both isMuteOn and
     * isNormalMuteOn decode as MUTE_MODE_ON. Bits matching neither give OFF.
     */
    public static V2NIMTeamMessageMuteMode getV2NIMTeamMessageMuteMode(long bits) {
        if(MemberBits.isMuteOn(bits)){
             return V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_ON;
        }else if(MemberBits.isNormalMuteOn(bits)){
            return V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_NORMAL_ON;
        }else{
            return V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_OFF;

        }
    }

    /**
     * Reads the type for one member with no valid filter. When there is no row, the type stays 0
     * and the result is whatever TeamMemberType.typeOfValue(0) returns.
     */
    public static TeamMemberType getMemberType(String tid, String account) {
        String sql = "SELECT type FROM tuser where tid='" + SqlEscaper.escape(tid) + "' and "
                + "account='" + SqlEscaper.escape(account) + "'";
        int type = 0;
        Cursor cursor = database().rawQuery(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                type = cursor.getInt(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return TeamMemberType.typeOfValue(type);
    }

    /**
     * Soft-deletes every member of the team. The cached team time tag is reset to 0 first, and
     * that reset stands even if the UPDATE then throws.
     */
    public static void clearTeamMembers(String tid) {
        LoginDataCache.setTeamTimeTag(tid, 0L);
        try {
            String sql = String.format("UPDATE %s SET %s=? WHERE %s=?",
                    "tuser", "valid", "tid");
            Object[] bindArgs = {0, tid};
            database().execSQL(sql, bindArgs);
            Logger.d(TAG, "clear team  member, tid is " + tid);
        } catch (Throwable throwable) {
            Logger.e(TAG, "clearTeamMembers error", throwable);
            throw throwable;
        }
    }

    /**
     * Hard-deletes member rows for the listed teams. It returns 0 for an empty list or after the
     * delete runs, and -1 when the check below stops it.
     */
    public static int clearTeamMembers(boolean includeSelf, List<String> tidList) {
        if (tidList == null || tidList.isEmpty()) {
            return 0;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM ").append("tuser").append(" WHERE ");
        // When includeSelf is false, the current account's own rows are kept. For example, teams
        // [t1] give "DELETE FROM tuser WHERE account!='me' AND tid in ('t1')".
        if (!includeSelf) {
            sb.append("account").append("!='").append(SqlEscaper.escape(AccountInfo.getAccount())).append("' AND ");
        }
        sb.append("tid").append(" in ('");
        for (String tid : tidList) {
            sb.append(SqlEscaper.escape(tid)).append("','");
        }
        sb.replace(sb.length() - 2, sb.length(), ")");
        String cacheAccount = AccountInfo.getAccount();
        String dbAccount = database().getUid();
        // The delete runs only when the cached login account equals the uid the database reports.
        // If cacheAccount is null or differs, nothing is deleted and -1 is returned.
        if (cacheAccount != null && cacheAccount.equals(dbAccount)) {
            Logger.d(TAG, "clearTeamMembers, account match, db uid=" + dbAccount + ", cache uid=" + cacheAccount);
            String sql = sb.toString();
            database().execSQL(sql);
            Logger.d(TAG, String.format("clear team members, tidList: %s", CollectionUtils.describe(tidList)));
        } else {
            Logger.d(TAG, "clearTeamMembers, account not match, db uid=" + dbAccount + ", cache uid=" + cacheAccount);
            return -1;
        }
        // 0 only means the statement ran. It does not report how many rows were removed.
        return 0;
    }

    /**
     * Soft-deletes one member by setting valid to 0. Errors are logged and rethrown.
     */
    public static void deleteTeamMember(String tid, String account) {
        try {
            String sql = String.format("UPDATE %s SET %s=? WHERE %s=? and %s=?",
                    "tuser", "valid", "tid", "account");
            Object[] bindArgs = {0, tid, account};
            database().execSQL(sql, bindArgs);
            Logger.d(TAG, String.format("delete team member tid: %s, account: %s", tid, account));
        } catch (Throwable throwable) {
            Logger.e(TAG, "deleteTeamMember error", throwable);
            throw throwable;
        }
    }

    /**
     * An empty tid or account list, or a missing database, returns without doing anything.
     */
    public static void deleteTeamMembers(String tid, List<String> accountList) {
        if (TextUtils.isEmpty(tid) || CollectionUtils.isEmpty(accountList)) {
            return;
        }
        SqlDatabase database = database();
        if (database == null) {
            return;
        }
        database.beginTransaction();
        // All accounts are updated in one transaction. Any failure is logged at debug level and
        // swallowed, which rolls back every account in the list.
        try {
            for (String account : accountList) {
                String[] args = {tid, account};
                ContentValues values = new ContentValues();
                values.put("valid", 0);
                database.update("tuser", values, "tid=? and account=?", args);
            }
            database.setTransactionSuccessful();
        } catch (Throwable throwable) {
            Logger.d("deleteTeamMembers tid=" + tid + " accounts=" + accountList, throwable);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Hard-deletes the listed members of one team with account-equality conditions joined by OR.
     * An empty removeList runs no SQL.
     */
    public static void deleteTeamMemberDirect(String tid, List<TeamMemberData> removeList) {
        String sqlPrefix = "DELETE FROM " + "tuser" + " WHERE " + "tid" + "='" + SqlEscaper.escape(tid)
                + "' AND (";
        StringBuilder sb = new StringBuilder();
        for (TeamMemberData removeMember : removeList) {
            if (sb.length() != 0) {
                // sb is empty only at the start of a statement, so the first condition gets no OR.
                // For example, a and b give "tid='t' AND ( account='a' OR account='b')".
                sb.append(" OR ").append("account").append("='");
            } else {
                sb.append(" ").append("account").append("='");
            }
            sb.append(SqlEscaper.escape(removeMember.getAccount()) + "'");
            // Once a statement's conditions pass 10000 characters, the group is closed and run,
            // and a new statement is started. This keeps each SQL string bounded for long member
            // lists.
            if (sb.length() > 10000) {
                sb.append(")");
                database().execSQL(sqlPrefix + sb);
                sb = new StringBuilder();
            }
        }
        // Runs the last, shorter group. A non-empty sb at this point always holds at least one
        // condition.
        if (sb.length() > 0) {
            sb.append(")");
            database().execSQL(sqlPrefix + sb);
        }
        Logger.d(TAG, String.format("delete team member direct tid: %s, memberList: %s", tid, CollectionUtils.describe(removeList)));
    }

    /**
     * Saves limitList and hard-deletes removeList inside one outer transaction, which is committed
     * only if neither step throws. Errors are logged and not rethrown. deleteTeamMemberDirect
     * cannot take a null removeList.
     */
    public static void refreshAllTeamMembers(final String tid, final List<TeamMemberData> limitList, List<TeamMemberData> removeList) {
        database().beginTransaction();
        try {
            saveTeamMembers(limitList);
            deleteTeamMemberDirect(tid, removeList);
            database().setTransactionSuccessful();
        } catch (Throwable throwable) {
            Logger.e(TAG, "refreshAllTeamMembers error, tid=" + tid, throwable);
        } finally {
            database().endTransaction();
        }
    }

    /**
     * Sets the mute column to 1 or 0 for one member, whatever that member's valid flag. Errors are
     * logged and rethrown.
     */
    public static void muteTeamMember(String tid, String account, boolean mute) {
        try {
            String sql = String.format("UPDATE %s SET %s=? WHERE %s=? and %s=?",
                    "tuser", "mute", "tid", "account");
            Object[] bindArgs = {mute ? 1 : 0, tid, account};
            database().execSQL(sql, bindArgs);
            Logger.d(TAG, String.format("mute team member, tid=%s, account=%s, mute=%s", tid, account, mute));
        } catch (Throwable throwable) {
            Logger.e(TAG, "muteTeamMember error", throwable);
            throw throwable;
        }
    }

    /**
     * The map keys are member accounts and the values are inviter accounts. Each entry gets one
     * UPDATE inside a single transaction. A failure is logged, not rethrown, and rolls back every
     * entry.
     */
    public static void updateTeamMemberInvitor(final String tid, final Map<String, String> inviterMap) {
        if (inviterMap == null || inviterMap.isEmpty()) {
            return;
        }
        database().beginTransaction();
        try {
            for (Map.Entry<String, String> entry : inviterMap.entrySet()) {
                String sql = String.format("UPDATE %s SET %s=? WHERE %s=? and %s=?",
                        "tuser", "invitor_accid", "tid", "account");
                Object[] bindArgs = {entry.getValue(), tid, entry.getKey()};
                database().execSQL(sql, bindArgs);
            }
            database().setTransactionSuccessful();
        } catch (Throwable throwable) {
            Logger.e(TAG, "updateTeamMemberInvitor error", throwable);
        } finally {
            database().endTransaction();
        }
    }


    /**
     * Reads columns by position, so every SELECT that feeds this method must list tid, account,
     * type, nick, bits, join_time, valid, custom, mute, invitor_accid, update_time,
     * follow_account_ids in exactly that order.
     */
    private static TeamMemberData memberFromCursor(Cursor cursor) {
        TeamMemberData memberData = new TeamMemberData();
        memberData.setTid(cursor.getString(0));
        memberData.setAccount(cursor.getString(1));
        memberData.setType(cursor.getInt(2));
        memberData.setTeamNick(cursor.getString(3));
        memberData.setBits(cursor.getLong(4));
        memberData.setJoinTime(cursor.getLong(5));
        memberData.setValid(cursor.getInt(6));
        memberData.setCustom(cursor.getString(7));
        memberData.setMute(cursor.getInt(8));
        memberData.setInvitorAccid(cursor.getString(9));
        memberData.setUpdateTime(cursor.getLong(10));
        // A stored update_time of 0 falls back to join_time. For example, join_time 1000 with
        // update_time 0 gives an update time of 1000.
        if (memberData.getUpdateTime() == 0) {
            memberData.setUpdateTime(memberData.getJoinTime());
        }
        memberData.setFollowAccountIds(cursor.getString(11));
        return memberData;
    }

    /**
     * Every query and write here goes through this accessor, so the connection is looked up again
     * on each call, not cached.
     */
    private static SqlDatabase database() {
        return TeamDBHelper.database();
    }

    /**
     * Searches live teams by name. The result of escapeLike is spliced straight after "name like",
     * so it has to be a complete SQL pattern literal on its own.
     */
    public static List<Team> searchTeamsByKeyword(String keyword) {
        String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag," +
                "extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from "
                + "team" + " where " +
                "CAST(valid_flag AS INTEGER)= 1 and CAST(member_flag AS INTEGER)= 1 and " +
                "name like " + SqlEscaper.escapeLike(keyword);
        return TeamDBHelper.queryTeamsInternal(database(), sql, "search teams by keyword size = ");
    }

    /**
     * Same name search with no flag filter, so dismissed teams and teams the user has left are
     * matched too.
     */
    public static List<Team> searchTeamsByKeywordIgnoreStatus(String keyword) {
        String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag," +
                "extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from "
                + "team" + " where " +
                "name like " + SqlEscaper.escapeLike(keyword);
        return TeamDBHelper.queryTeamsInternal(database(), sql, "search teams by keyword ignore status size = ");
    }


    /**
     * Binds both values as parameters. The result is null when no row exists, and the valid flag
     * is ignored.
     */
    public static String queryTeamMemberNick(String  tid, String account) {
        String sql = "SELECT nick from tuser where (tid = ? AND account = ?)";

        String nick = null;
        String[] selectionArgs = new String[]{tid,account};
        Cursor cursor = database().rawQuery(sql, selectionArgs);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                nick = cursor.getString(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        Logger.d(TAG, "query team member nick , tid = " + tid + " , account = " + account + " , nick = " + nick);
        return nick;
    }

    /**
     * Picks the nick-only or the nick-or-account search, turns each row into a
     * V2NIMTeamMemberConverter, and always closes the cursor. Any exception, including from a null
     * cursor, is logged and the rows read so far are returned.
     */
    public static List<V2NIMTeamMemberConverter> searchTeamsMemberByKeyword(String keyword,String tid,int limit,V2NIMSortOrder sortOrder,int offset,boolean isSearchByAccountOrNick) {
        List<V2NIMTeamMemberConverter> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            if(isSearchByAccountOrNick){
                cursor = searchTeamsMemberByKeywordWithAccount("tuser",keyword,tid,limit,sortOrder,offset);
            }else{
                cursor = searchTeamsMemberByKeyword("tuser",keyword,tid,limit,sortOrder,offset);
            }
            while (cursor.moveToNext()) {
                TeamMemberData item = memberFromCursor(cursor);
                result.add( V2NIMTeamMemberConverter.fromTeamMember(item));
            }
        } catch (Exception e) {
            Logger.e(TAG, "searchTeamsMemberByKeyword", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 根据关键词查询团队成员信息
     *
     * @param tableName           数据表名
     * @param searchKeyword       搜索关键词
     * @param teamId              团队ID
     * @param limit               每页显示的结果数量
     * @param teamMemberSortOrder 排序顺序，如升序（ASC）或降序（DESC）
     * @param offset              查询结果的偏移量
     * @return 包含查询结果的游标对象
     */
    public static Cursor searchTeamsMemberByKeyword(String tableName,
                                                    String searchKeyword,
                                                    String teamId,
                                                    int limit,
                                                    V2NIMSortOrder teamMemberSortOrder,
                                                    int offset) {

            // 定义排序方向，参数为升序时为 ASC，否则为 DESC
            String orderByTypeString = teamMemberSortOrder == V2NIMSortOrder.V2NIM_SORT_ORDER_ASC ? "ASC" : "DESC";

            // 构建SQL查询语句
            String sql = String.format("SELECT %s"
                            + " FROM %s"
                            + " WHERE CAST(%s AS INTEGER)=1 and %s LIKE ?",
                    "tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids",
                    tableName,
                    "valid",
                    "nick");

            // This check and the one before params.add(teamId) test the same condition, so the tid
            // placeholder and its argument are always added together.
            if (!TextUtils.isEmpty(teamId)) {
                sql += String.format(" AND %s = ?", "tid");
            }

            // The sort direction is spliced in from a two-value choice, while LIMIT and OFFSET are
            // bound. Their string arguments therefore come after the keyword and the optional tid.
            sql += String.format(" ORDER BY %s %s LIMIT ? OFFSET ?", "join_time", orderByTypeString);

            // 初始化参数列表
            List<String> params = new ArrayList<>();
            // 添加模糊查询关键词
            params.add("%" + searchKeyword + "%");

            // 如果teamId不为空，则添加到参数列表
            if (teamId != null && !teamId.isEmpty()) {
                // Added between the keyword and the paging values so the argument order matches
                // the placeholder order.
                params.add(teamId);
            }

            // 添加分页参数
            params.add(String.valueOf(limit));
            params.add(String.valueOf(offset));

            // The caller owns the cursor this method returns and must close it.
            String[] selectionArgs = new String[params.size()];
            params.toArray(selectionArgs);
            // 执行SQL查询并返回结果
            return database().rawQuery(sql,selectionArgs);
    }

    /**
     * 根据关键词查询团队成员信息
     *
     * @param tableName           数据表名
     * @param searchKeyword       搜索关键词
     * @param teamId              团队ID
     * @param limit               每页显示的结果数量
     * @param teamMemberSortOrder 排序顺序，如升序（ASC）或降序（DESC）
     * @param offset              查询结果的偏移量
     * @return 包含查询结果的游标对象
     */
    public static Cursor searchTeamsMemberByKeywordWithAccount(String tableName,
                                                    String searchKeyword,
                                                    String teamId,
                                                    int limit,
                                                    V2NIMSortOrder teamMemberSortOrder,
                                                    int offset) {
        // 1. 先构建 SQL
        StringBuilder sql = new StringBuilder(256);
        // The keyword is matched against both nick and account. The parentheses keep the OR from
        // escaping the valid and tid conditions that are ANDed to it.
        sql.append("SELECT ")
                .append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" FROM ")
                .append(tableName)
                .append(" WHERE CAST(")
                .append("valid")
                .append(" AS INTEGER)=1 AND (")
                .append("nick").append(" LIKE ? OR ")
                .append("account").append(" LIKE ?)");

        // The team filter is optional. With an empty id the search runs across every team in the
        // table.
        boolean hasTeamId = !TextUtils.isEmpty(teamId);
        // Sized for two keyword values, the optional tid and the two paging values.
        List<String> params = new ArrayList<>(hasTeamId ? 5 : 4);

        // The keyword is wrapped with % but not escaped, so any % or _ it contains also acts as a
        // wildcard. For example, "ab" matches "xaby".
        String likeKeyword = "%" + searchKeyword + "%";
        params.add(likeKeyword);
        params.add(likeKeyword);

        if (hasTeamId) {
            sql.append(" AND ")
                    .append("tid")
                    .append(" = ?");
            params.add(teamId);
        }

        // 2. 排序方向（注意：字段/列名不能用参数占位符）
        String orderDirection = (teamMemberSortOrder == V2NIMSortOrder.V2NIM_SORT_ORDER_ASC) ? "ASC" : "DESC";

        // Rows are ordered only by join_time, so members with equal join times may come back in
        // any order between pages.
        sql.append(" ORDER BY ")
                .append("join_time")
                .append(" ")
                .append(orderDirection)
                .append(" LIMIT ? OFFSET ?");

        // 3. 再添加分页参数
        params.add(String.valueOf(limit));
        params.add(String.valueOf(offset));

        // 4. 转 selectionArgs
        String[] selectionArgs = params.toArray(new String[0]);

        // 5. 执行查询
        return database().rawQuery(sql.toString(), selectionArgs);
    }
    /**
     * Delegates unchanged to TeamDBHelperV1.
     */
    public static List<TeamMember> queryMemberListByTypes(String tid, Set<TeamMemberType> teamMemberTypes, int limit, int offset, boolean asc) {
        return TeamDBHelperV1.queryMemberListByTypes(tid, teamMemberTypes, limit, offset, asc);
    }

    /**
     * True only when a row with this id is both valid and joined. An empty id returns false
     * without a query. Database errors are not caught here and reach the caller.
     */
    public static boolean isMyTeam(String tid) {
        if (TextUtils.isEmpty(tid)) {
            return false;
        }
        String sql = "SELECT COUNT(*) FROM team WHERE id = ? AND CAST(valid_flag AS INTEGER)= 1 AND CAST(member_flag AS INTEGER)= 1";
        String[] selectionArgs = {tid};
        int count = 0;
        // try-with-resources closes the cursor even when getInt throws.
        try (Cursor cursor = database().rawQuery(sql, selectionArgs)) {
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        }
        Logger.d(TAG, "isMyTeam , tid = " + tid + " , isMyTeam = " + (count > 0));
        return count > 0;
    }

    /**
     * Unlike isMyTeam, this ignores member_flag, so a team the user has left but that still exists
     * returns true. A missing row or any error returns false.
     */
    public static boolean isValidTeam(String teamId) {
        if (teamId == null || teamId.isEmpty()) {
            Logger.d(TAG, "Invalid team id: " + teamId);
            return false;
        }
        String sql = "SELECT valid_flag FROM team WHERE id = ?";
        String[] selectionArgs = {teamId};
        boolean isValid = false;
        try (Cursor cursor = database().rawQuery(sql, selectionArgs)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Looks the column up by name. A -1 index falls through to the not-found log and
                // returns false.
                int index = cursor.getColumnIndex("valid_flag");
                if (index != -1) {
                    isValid = cursor.getInt(index) == 1;
                    Logger.d(TAG, "Is valid team, team id = " + teamId + ", result = " + isValid);
                    return isValid;
                }
            }
        } catch (Throwable throwable) {
            Logger.logError(TAG, "Database error: " + throwable.getMessage());
        }
        Logger.d(TAG, "Team not found or invalid, team id = " + teamId);
        return false;
    }

    /**
     * 分页查询指定群成员
     *
     * @param teamId       群ID
     * @param memberTypes  群成员类型集合，用于筛选特定类型的群成员
     * @param isExcludeMuted       为 true 时只查询被禁言的成员
     * @param offset       查询的起始位置，用于分页
     * @param limit        查询的记录数量限制
     * @param asc          按加入时间和账号排序，true为降序，false为升序
     * @return 返回符合条件的群成员列表
     */
    public static List<TeamMemberData> queryMemberListByPage(String teamId, Set<TeamMemberType> memberTypes,Boolean isExcludeMuted, int offset, int limit, boolean asc) {
        // Invalid input returns an empty list: a null or empty team id, a negative offset, or a
        // limit of 0 or less.
        List<TeamMemberData> result = new ArrayList<>();
        if (teamId == null || teamId.isEmpty()) {
            Logger.d(TAG, "queryMemberListByPage invalid team id: " + teamId);
            return result;
        }
        if (offset < 0 || limit <= 0) {
            Logger.d(TAG, "queryMemberListByPage invalid offset or limit: offset=" + offset + ", limit=" + limit);
            return result;
        }

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids").append(" FROM ").append("tuser")
                .append(" WHERE ").append("tid").append(" = ?")
                .append(" AND CAST(").append("valid").append(" AS INTEGER)=1");

        // Boolean.TRUE.equals treats null as false. Only an explicit true adds the mute=1
        // condition, which keeps just the muted members.
        if(Boolean.TRUE.equals(isExcludeMuted)){
            sql.append(" AND CAST(").append("mute").append(" AS INTEGER)=1");
        }

        if (CollectionUtils.isNotEmpty(memberTypes)) {
            // One ? per member type. For example, two types give "type IN (?,?)", and the matching
            // values are added to params in the set's iteration order.
            sql.append(" AND ").append("type").append(" IN (").append(TextUtils.join(",", Collections.nCopies(memberTypes.size(), "?"))).append(")");
        }

        // asc true sorts join_time DESC then account DESC, and false sorts both ASC. The account
        // key gives a stable order between pages when join times are equal.
        sql.append(" ORDER BY ").append("join_time").append(asc ? " DESC" : " ASC")
                .append(", ").append("account").append(!asc ? " ASC" : " DESC")
                .append(" LIMIT ? OFFSET ?");

        // Filled in placeholder order (teamId, the type values, limit, offset), matching the SQL
        // built above.
        List<String> params = new ArrayList<>();
        params.add(teamId);
        if (CollectionUtils.isNotEmpty(memberTypes)) {
            for (TeamMemberType type : memberTypes) {
                params.add(String.valueOf(type.getValue()));
            }
        }
        params.add(String.valueOf(limit));
        params.add(String.valueOf(offset));
        String[] sqlParams = new String[params.size()];
        params.toArray(sqlParams);
        try (Cursor cursor = database().rawQuery(sql.toString(), sqlParams)) {
            // Walks the cursor with moveToFirst and isAfterLast. An empty result leaves the list
            // empty, and errors are logged and return the rows read so far.
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    result.add(memberFromCursor(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Throwable e) {
            Logger.e(TAG, "queryMemberListByPage error: " + e.getMessage(), e);
        }
        return result;
    }


    /**
     * Returns every valid member row of the current account, one per team it belongs to. Errors
     * are logged and give whatever rows were read.
     */
    public static List<TeamMemberData> queryAllMyTeamMember() {

        List<TeamMemberData> list = new ArrayList<>();
        String sql = "SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from "
                + "tuser" + " where " + "account" + " = ? " + " AND " + "CAST(valid AS INTEGER)=1";

        Logger.d(TAG, "queryAllMyMember sql = " + sql);
        String[] selectionArgs = new String[]{AccountInfo.getAccount()};
        try (Cursor cursor = database().rawQuery(sql, selectionArgs)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(memberFromCursor(cursor));
                }
            }
        } catch (Throwable e) {
            Logger.e(TAG, "queryAllMyMember error: " + e.getMessage(), e);
        }
        return list;
    }

        /**
         * 批量根据账号ID和群昵称查询团队成员信息。
         *
         * @param nicknameTeamIdList 包含账号ID和群昵称的查询条件列表。
         * @return 返回团队ID到团队成员信息的映射。
         */
    public static Map<String, List<V2NIMTeamMember>> queryTeamMemberMapByNicks(List<Pair<String, String>> nicknameTeamIdList) {
        // 初始化结果映射
        Map<String, List<V2NIMTeamMember>> resultMap = new HashMap<>();
        // 检查输入列表是否为空
        if (nicknameTeamIdList == null || nicknameTeamIdList.isEmpty()) {
            // 输入为空，直接返回空的结果映射
            return resultMap;
        }

        // Splits the pairs by their second value. Pairs with an empty or null second value are
        // collected as bare accounts, and the rest are queried as (account, nick) pairs.
        List<Pair<String, String>> groupList = new ArrayList<>();
        Set<String> emptyNicknameAccountIds = new HashSet<>();
        for (Pair<String, String> pair : nicknameTeamIdList) {
            String userId = pair.first;
            String teamId = pair.second;

            // For these accounts the result keeps only member rows whose nick is empty, whatever
            // team they are in.
            if (teamId == null || teamId.isEmpty()) {
                emptyNicknameAccountIds.add(userId);
            } else {
                groupList.add(new Pair<>(userId, teamId));
            }
        }
        if (!groupList.isEmpty()) {
            // At most 100 pairs per statement, so each OR query binds at most 200 values.
            final int GROUP = 100;
            CollectionUtils.forEachBatch(groupList, GROUP, ids -> queryTeamMemberMapByNicks(ids, resultMap));
        }
        if (!emptyNicknameAccountIds.isEmpty()) {
            // Account-only lookups bind one value each, so batches can reach 1000 accounts.
            final int GROUP2 = 1000;
            CollectionUtils.forEachBatch(emptyNicknameAccountIds, GROUP2, ids -> queryTeamMemberMapByAccountIdsWithoutNick(ids, resultMap));
        }
        // 返回查询结果
        return resultMap;
    }


    /**
     * For each pair it binds the first value to account and the second to nick, and appends the
     * matching rows to the result map grouped by team id. Errors are logged and swallowed.
     */
    private static void queryTeamMemberMapByNicks(Collection<Pair<String, String>> list, Map<String, List<V2NIMTeamMember>> resultMap) {

        // 检查输入列表是否为空
        if (list == null || list.isEmpty()) {
            // 输入为空，直接返回
            return;
        }

        // 构建查询参数和SQL查询语句
        List<String> queryParams = new ArrayList<>(list.size() * 2);
        StringBuilder queryString = new StringBuilder("SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from tuser where ");
        int groupIndex = 0;
        for (Pair<String, String> nicknameTeamId : list) {
            String userId = nicknameTeamId.first;
            String teamId = nicknameTeamId.second;

            if (groupIndex > 0) {
                queryString.append(" OR ");
            }
            // For example, pairs (a,x) and (b,y) give "( account = ? AND nick = ? ) OR ( account =
            // ? AND nick = ? )" with arguments [a,x,b,y].
            queryString.append("( account = ? AND nick = ? )");
            queryParams.add(userId);
            queryParams.add(teamId);
            groupIndex++;
        }
        String[] queryParamsArray = queryParams.toArray(new String[0]);

        // 执行查询
        Logger.d(TAG, "queryTeamMemberMapByNicks sql = " + queryString);
        // There is no valid filter, so soft-deleted members whose account and nick match are
        // returned too.
        try (Cursor cursor = database().rawQuery(queryString.toString(), queryParamsArray)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // 构建团队成员信息
                    V2NIMTeamMember teamMember = V2NIMTeamMemberConverter.fromTeamMember(memberFromCursor(cursor));
                    // 根据团队ID分组团队成员
                    List<V2NIMTeamMember> teamMemberList = resultMap.get(teamMember.getTeamId());
                    // Creates the team's list on its first row, so the map holds only teams with
                    // at least one match and no empty lists.
                    if (teamMemberList == null) {
                        teamMemberList = new ArrayList<>();
                        resultMap.put(teamMember.getTeamId(), teamMemberList);
                    }
                    // 将团队成员添加到结果映射中
                    teamMemberList.add(teamMember);
                }
            }
        } catch (Throwable e) {
            // 记录查询过程中的异常
            Logger.e(TAG, "queryTeamMemberMapByNicks error: " + e.getMessage(), e);
        }


    }

    //查询账号对应的群成员，只保留群昵称为空的成员，按群ID分组放入map中
    private static void queryTeamMemberMapByAccountIdsWithoutNick(Collection<String> accountIds, Map<String, List<V2NIMTeamMember>> resultMap) {
        // Fetches every member row of the given accounts, then keeps only those whose nick is null
        // or empty, grouped by team id into the shared map.
        if (accountIds == null || accountIds.isEmpty()) {
            return; // 如果输入列表为空，直接返回
        }
        StringBuilder queryString = new StringBuilder("SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from tuser where ");
        queryString.append("account").append(" in (");
        queryString.append(generatePlaceholders(accountIds.size())).append(")");
        String[] selectionArgs = new String[accountIds.size()];
        int index = 0;
        for (String accountId : accountIds) {
            selectionArgs[index++] = accountId;
        }
        Logger.d(TAG, "queryTeamMemberMapByAccountIdsWithoutNick sql = " + queryString);
        try (Cursor cursor = database().rawQuery(queryString.toString(), selectionArgs)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    TeamMemberData memberData = memberFromCursor(cursor);
                    // The nick filter is applied here in Java, not in SQL, so all rows of these
                    // accounts are still read from the database.
                    if (!TextUtils.isEmpty(memberData.getTeamNick())) {
                        continue;
                    }
                    V2NIMTeamMember teamMember = V2NIMTeamMemberConverter.fromTeamMember(memberData);
                    List<V2NIMTeamMember> teamMemberList = resultMap.get(teamMember.getTeamId());
                    if (teamMemberList == null) {
                        teamMemberList = new ArrayList<>();
                        resultMap.put(teamMember.getTeamId(), teamMemberList);
                    }
                    teamMemberList.add(teamMember);
                }
            }
        } catch (Throwable e) {
            Logger.e(TAG, "queryTeamMemberMapByAccountIdsWithoutNick error: " + e.getMessage(), e);
        }



    }

    /*
     * 查询一组用户ID对应的团队成员非null对象数据
     * 第一个key ：获取到的是所有的群
     * 第二个key ：获取到的是群中的人
     * 所以数据结构是：<群ID,List<人>>
     */
    public static Map<String, List<V2NIMTeamMember>> queryTeamMemberMapByAccountIds(List<String> accountIds) {
        // 检查账户ID列表是否为空或null，避免不必要的数据库查询
        Map<String, List<V2NIMTeamMember>> resultMap = new HashMap<>();
        // Returns every member row of the given accounts, grouped by team id, with soft-deleted
        // rows included. An empty or null input gives an empty map.
        if (accountIds == null || accountIds.isEmpty()) {
            return resultMap;
        }
        // Batches of 1000 accounts, one bound placeholder each, so no statement binds more than
        // 1000 values.
        final int GROUP = 1000;
        CollectionUtils.forEachBatch(accountIds, GROUP, ids -> queryTeamMemberMapByAccountIds(ids, resultMap));


        return resultMap;
    }

    /**
     * Runs one IN query for a batch and appends each converted member to its team's list in the
     * shared map.
     */
    private static void queryTeamMemberMapByAccountIds(Collection<String> accountIds, Map<String, List<V2NIMTeamMember>> resultMap) {
        // 构建查询语句，查询团队成员数据
        if (accountIds == null || accountIds.isEmpty()) {
            return;
        }

        StringBuilder queryString = new StringBuilder("SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from tuser where ");
        queryString.append("account").append(" in (");

        // 构建查询参数

        queryString.append(generatePlaceholders(accountIds.size())).append(")");
        String[] selectionArgs = new String[accountIds.size()];
        int index = 0;
        for (String accountId : accountIds) {
            selectionArgs[index++] = accountId;
        }



        // 执行查询并处理结果
        Logger.d(TAG, "queryTeamMemberMapByAccountIds sql = " + queryString);
        // Errors are logged and swallowed, so a failed batch only leaves out its rows while
        // earlier batches stay in the map.
        try (Cursor cursor = database().rawQuery(queryString.toString(), selectionArgs)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // 从游标中提取团队成员数据，并转换为业务对象
                    V2NIMTeamMember teamMember = V2NIMTeamMemberConverter.fromTeamMember(memberFromCursor(cursor));
                    // 将团队成员数据组织到结果映射中，按团队ID分组
                    List<V2NIMTeamMember> teamMemberList = resultMap.get(teamMember.getTeamId());
                    if (teamMemberList == null) {
                        teamMemberList = new ArrayList<>();
                        resultMap.put(teamMember.getTeamId(), teamMemberList);
                    }
                    teamMemberList.add(teamMember);
                }
            }
        } catch (Throwable e) {
            // 记录异常信息
            Logger.e(TAG, "queryTeamMemberMapByAccountIds error: " + e.getMessage(), e);
        }

    }


}
