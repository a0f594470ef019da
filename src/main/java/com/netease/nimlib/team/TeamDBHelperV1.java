/*
 * Stores team and team-member records in the user database and reads them back. Team rows go to
 * the table named by TeamTableName.get() or by a caller-supplied name, and member rows go to the
 * fixed "tuser" table. Most writes build raw SQL with string values passed through SqlEscaper;
 * some paths use ContentValues inside a transaction instead. Reads run a query, map each row with
 * TeamDBHelper.teamFromCursor, TeamDBHelper.queryTeamsInternal or memberFromCursor, and close the
 * cursor. Removal is either a flag update (valid_flag, member_flag or valid set to '0') or a hard
 * DELETE. Listing queries that want live records filter on those flags being '1'.
 */
package com.netease.nimlib.team;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.database.TeamTableName;
import com.netease.nimlib.database.UserDatabase;
import com.netease.nimlib.database.core.Database;
import com.netease.nimlib.database.util.SqlEscaper;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.MsgDBHelperB;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class TeamDBHelperV1 {

    /**
     * Column order here matches the positional indices 0 through 11 that memberFromCursor reads.
     * Any member query feeding that method must select columns in exactly this order.
     */
    private static final String MEMBER_COLUMNS = "tid, account, type, nick, bits, join_time, valid, custom, mute, invitor_accid, update_time, follow_account_ids";

    private static final String TAG = "TeamDBHelperV1";

    /**
     * The 24 team columns, in the same order as the values saveTeams appends. INSERT ... SELECT
     * maps values by position, so adding or moving a column means changing both lists together.
     */
    private static final String TEAM_COLUMNS =
            "id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config," +
                    "timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon," +
                    "be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute";

    /**
     * The member table name is fixed, unlike the team table, whose name is resolved per call.
     * insertBatchTeamMembers writes the same name as a literal.
     */
    private static final String TEAM_MEMBER_TABLE = "tuser";

    /**
     * Wraps the single team in a one-element list so it takes the same path as a batch, writing to
     * the default team table.
     */
    public static void saveTeam(TeamData team) {
        List<TeamData> teamList = new ArrayList<>(1);
        teamList.add(team);
        saveTeams(teamList);
    }

    static void saveTeams(List<TeamData> teamList) {
        saveTeams(teamList, TeamTableName.get());
    }

    /**
     * When SdkConfig.useTeamSaveV2() is true, the work goes to the ContentValues path and returns
     * at once. Only the string-building branch below reaches TeamDBHelperV2.notifySearchPlugin.
     */
    static void saveTeams(List<TeamData> teamList, String tableName) {
        if (SdkConfig.useTeamSaveV2()) {
            saveTeamsV2(teamList, tableName);
            return;
        }
        // Each flushed chunk of rows is appended to this fixed prefix. The rows take the form
        // "select ... union select ...", which supplies every value row of one INSERT OR REPLACE
        // statement.
        final String prefix = "INSERT OR REPLACE INTO " + tableName + " (" + TEAM_COLUMNS + ")";
        StringBuilder sqlBuilder = new StringBuilder();
        TeamData team;
        for (int i = 0; i < teamList.size(); i++) {
            team = teamList.get(i);
            // The first row of a chunk opens with "select" and later rows with "union select". For
            // two teams the tail reads " select 'a',...,'0' union select 'b',...,'0'". UNION also
            // merges rows that are identical in every column, so exact duplicates are written
            // once.
            if (sqlBuilder.length() == 0) {
                sqlBuilder.append(" select '");
            } else {
                sqlBuilder.append(" union select '");
            }
            // Every value, numbers included, is wrapped in single quotes, and free-text fields go
            // through SqlEscaper.escape first. Enum fields such as type, verify type and the mode
            // fields have getValue() called directly, so they must be non-null or the whole batch
            // fails.
            sqlBuilder.append(SqlEscaper.escape(team.getId()));
            sqlBuilder.append("','");
            sqlBuilder.append(SqlEscaper.escape(team.getName()));
            sqlBuilder.append("','");
            sqlBuilder.append(SqlEscaper.escape(team.getCreator()));
            sqlBuilder.append("','");
            sqlBuilder.append(team.getType().getValue());
            sqlBuilder.append("','");
            sqlBuilder.append(team.getLevel());
            sqlBuilder.append("','");
            sqlBuilder.append(team.getValidFlag());
            sqlBuilder.append("','");
            sqlBuilder.append(team.getMemberCount());
            sqlBuilder.append("','");
            sqlBuilder.append(team.getMemberTimeTag());
            sqlBuilder.append("','");
            sqlBuilder.append(SqlEscaper.escape(team.getIntroduce()));
            sqlBuilder.append("','");
            sqlBuilder.append(SqlEscaper.escape(team.getAnnouncement()));
            sqlBuilder.append("','");
            sqlBuilder.append(SqlEscaper.escape(team.getConfig()));
            sqlBuilder.append("','");
            sqlBuilder.append(team.getTimeTag());
            sqlBuilder.append("','");
            sqlBuilder.append(SqlEscaper.escape(team.getExtension()));
            sqlBuilder.append("','");
            sqlBuilder.append(team.getCreateTime());
            sqlBuilder.append("','");
            sqlBuilder.append(team.getVerifyType().getValue());
            sqlBuilder.append("','");
            sqlBuilder.append(team.getMemberFlag());
            sqlBuilder.append("','");
            sqlBuilder.append(SqlEscaper.escape(team.getExtServer()));
            sqlBuilder.append("','");
            sqlBuilder.append(team.getBits());
            sqlBuilder.append("','");
            sqlBuilder.append(SqlEscaper.escape(team.getIcon()));
            sqlBuilder.append("','");
            sqlBuilder.append(team.getTeamBeInviteMode().getValue());
            sqlBuilder.append("','");
            sqlBuilder.append(team.getTeamInviteMode().getValue());
            sqlBuilder.append("','");
            sqlBuilder.append(team.getTeamUpdateMode().getValue());
            sqlBuilder.append("','");
            sqlBuilder.append(team.getTeamExtensionUpdateMode().getValue());
            sqlBuilder.append("','");
            sqlBuilder.append(team.getMuteMode().getValue());
            sqlBuilder.append("'");

            // Once the buffer passes 10000 characters, the chunk is executed and a fresh builder
            // started, so the next row again opens with " select". With rows of about 400
            // characters, the 26th row lifts the buffer to about 10400 and triggers the flush.
            if (sqlBuilder.length() > 10000) {
                database().execSQL(prefix + sqlBuilder);
                sqlBuilder = new StringBuilder();
            }
        }
        // Writes whatever rows are left after the last flush. An empty list builds nothing and
        // executes no SQL, yet the search notification below still runs.
        if (sqlBuilder.length() > 0) {
            database().execSQL(prefix + sqlBuilder);
        }

        // 通知fts表
        TeamDBHelperV2.notifySearchPlugin();
    }

    /**
     * A null or empty list returns without touching the database, and an empty table name falls
     * back to the default team table. All rows are written inside one transaction.
     */
    static void saveTeamsV2(List<TeamData> teamList, String tableName) {
        if (teamList == null || teamList.isEmpty()) {
            return;
        }

        if (TextUtils.isEmpty(tableName)) {
            tableName = TeamTableName.get();
        }

        // db is declared outside the try so the finally block can end the transaction only when a
        // database was actually obtained.
        Database db = null;
        try {
            db = database();
            if (db == null) {
                return;
            }
            // 开启事务
            db.beginTransaction();
            // 遍历teamList进行插入
            for (TeamData team : teamList) {
                ContentValues initialValues = new ContentValues();
                initialValues.put("id", team.getId());
                initialValues.put("name", team.getName());
                initialValues.put("creator", team.getCreator());
                initialValues.put("type", team.getType().getValue());
                initialValues.put("level", team.getLevel());
                initialValues.put("valid_flag", team.getValidFlag());
                initialValues.put("count", team.getMemberCount());
                initialValues.put("member_tt", team.getMemberTimeTag());
                initialValues.put("introduce", team.getIntroduce());
                initialValues.put("announcement", team.getAnnouncement());
                initialValues.put("config", team.getConfig());
                initialValues.put("timetag", team.getTimeTag());
                initialValues.put("extension", team.getExtension());
                initialValues.put("create_time", team.getCreateTime());
                initialValues.put("join_mode", team.getVerifyType().getValue());
                initialValues.put("member_flag", team.getMemberFlag());
                initialValues.put("ext_server", team.getExtServer());
                initialValues.put("bits", team.getBits());
                initialValues.put("icon", team.getIcon());
                initialValues.put("be_invite_mode", team.getTeamBeInviteMode().getValue());
                initialValues.put("invite_mode", team.getTeamInviteMode().getValue());
                initialValues.put("update_tinfo_mode", team.getTeamUpdateMode().getValue());
                initialValues.put("update_custom_mode", team.getTeamExtensionUpdateMode().getValue());
                initialValues.put("all_mute", team.getMuteMode().getValue());
                // replace inserts the row, or replaces an existing row whose key conflicts.
                // Re-saving the same team id therefore overwrites every column listed above.
                db.replace(tableName, null, initialValues);
            }
            // 事务提交
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            // Any failure while building or writing rows is logged and swallowed.
            // setTransactionSuccessful is then skipped, so the transaction ends without being
            // marked successful and the caller sees no exception.
            Logger.e(TAG, "saveTeamsV2 error" + e, e);
        } finally {
            // endTransaction has its own try so that a failure there is logged, instead of being
            // thrown out of the finally block.
            if (db != null) {
                try {
                    // 事务结束
                    db.endTransaction();
                } catch (Throwable ex) {
                    Logger.e(TAG, "saveTeamsV2 endTransaction error", ex);
                }
            }
        }
    }

    /**
     * This is a soft delete: the row stays and only valid_flag becomes '0'. queryTeam(id) still
     * returns the team, while queryAllTeams and isMyTeam no longer include it.
     */
    public static void deleteTeam(String teamId, String tableName) {
        String sql = new StringBuilder("UPDATE ").append(tableName)
                .append(" set valid_flag='0'")
                .append(" where id='").append(SqlEscaper.escape(teamId))
                .append("'").toString();
        database().execSQL(sql);
        Logger.d(TAG, "delete " + tableName + " id = " + teamId);
    }

    public static void clearAllTeams() {
        clearAllTeams(TeamTableName.get());
    }

    /**
     * Hard-deletes every row of the given team table. Member rows in tuser are not touched.
     */
    public static void clearAllTeams(String tableName) {
        String sql = "DELETE FROM " + tableName;
        database().execSQL(sql);
        Logger.d(TAG, "clear all teams");
    }

    public static void quitTeam(String teamId) {
        quitTeam(teamId, TeamTableName.get());
    }

    /**
     * Clears only member_flag, leaving valid_flag as it was. Because the listing queries require
     * both flags to be '1', a quit team drops out of them while its row remains.
     */
    public static void quitTeam(String teamId, String tableName) {
        String sql = new StringBuilder("UPDATE ").append(tableName)
                .append(" set member_flag='0'")
                .append(" where id='").append(SqlEscaper.escape(teamId))
                .append("'").toString();
        database().execSQL(sql);
        Logger.d(TAG, "quit team id = " + teamId);
    }

    public static void updateTeamMemberTimeTag(String teamId, long timeTag) {
        updateTeamMemberTimeTag(TeamTableName.get(), teamId, timeTag);
    }

    /**
     * The table name comes first in this overload, unlike the other two-argument variants. If no
     * row has the id, the update changes nothing and raises no error.
     */
    public static void updateTeamMemberTimeTag(String tableName, String teamId, long timeTag) {
        String sql = new StringBuilder("UPDATE ").append(tableName)
                .append(" set member_tt='").append(timeTag).append("'")
                .append(" where id='").append(SqlEscaper.escape(teamId))
                .append("'").toString();
        database().execSQL(sql);
    }

    /**
     * Only rows with valid_flag='1' and member_flag='1' are selected. Row mapping and cursor
     * handling happen in TeamDBHelper.queryTeamsInternal, which receives a label naming the call.
     */
    public static ArrayList<Team> queryAllTeams(String tableName) {
        final ArrayList<Team> teams = new ArrayList<>();
        String sql = new StringBuilder("SELECT ").append(TEAM_COLUMNS).append(" from ").append(tableName)
                .append(" where valid_flag='1' and member_flag='1'").toString();
        return TeamDBHelper.queryTeamsInternal(database(), sql, "queryAllTeams " + tableName);
    }

    public static List<String> queryAllTeamId() {
        return queryAllTeamId(TeamTableName.get());
    }

    /**
     * Returns every id in the table whatever its flags, so soft-deleted and quit teams are
     * included. A null cursor yields an empty list.
     */
    public static List<String> queryAllTeamId(String tableName) {
        String sql = "SELECT id from " + tableName;
        List<String> teamIdList = new ArrayList<>();
        Cursor cursor = database().rawQuery(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                teamIdList.add(cursor.getString(0));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return teamIdList;
    }

    /**
     * Reads the table literally named "team", not TeamTableName.get(). The type is compared as a
     * quoted value.
     */
    public static ArrayList<Team> queryTeamListByType(TeamTypeEnum type) {
        String sql = "SELECT " + TEAM_COLUMNS + " from team where valid_flag='1' and member_flag='1' and type='" + type.getValue() + "'";
        return TeamDBHelper.queryTeamsInternal(database(), sql, "queryTeamListByType " + type);
    }

    /**
     * Counts live teams in the table named "team". The result is 0 when the cursor is null or
     * returns no row.
     */
    public static int queryTeamCount() {
        String sql = "SELECT COUNT(*) from team where valid_flag='1' and member_flag='1'";
        Cursor cursor = database().rawQuery(sql);
        int ret = 0;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                ret = cursor.getInt(0);
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    public static int queryTeamCountByType(TeamTypeEnum type) {
        String sql = "SELECT COUNT(*) from team where valid_flag='1' and member_flag='1' and type='" + type.getValue() + "'";
        Cursor cursor = database().rawQuery(sql);
        int ret = 0;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                ret = cursor.getInt(0);
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    public static TeamData queryTeam(String teamId) {
        return queryTeam(teamId, TeamTableName.get());
    }

    /**
     * Applies no flag filter, so a soft-deleted or quit team is still returned. The result is null
     * when no row matches; only the first row is read.
     */
    public static TeamData queryTeam(String teamId, String tableName) {
        String sql = "SELECT " + TEAM_COLUMNS + " from " + tableName + " where id='" + SqlEscaper.escape(teamId) + "'";
        Cursor cursor = database().rawQuery(sql);
        TeamData team = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                team = teamFromCursor(cursor);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return team;
    }

    /**
     * Reads the fixed "team" table and returns null when the id is absent.
     */
    public static String queryTeamName(String teamId) {
        String sql = "SELECT name from team where id='" + SqlEscaper.escape(teamId) + "'";
        Cursor cursor = database().rawQuery(sql);
        String name = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                name = cursor.getString(0);
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return name;
    }

    public static ArrayList<Team> queryTeamListById(List<String> tidList) {
        return queryTeamListById(tidList, TeamTableName.get());
    }

    /**
     * An empty or null list returns before building SQL. Without that guard, the trailing replace
     * below would cut into "in ('" and leave a malformed statement.
     */
    public static ArrayList<Team> queryTeamListById(List<String> tidList, String tableName) {
        ArrayList<Team> teams = new ArrayList<>();
        if (tidList == null || tidList.isEmpty()) {
            return teams;
        }

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append(TEAM_COLUMNS)
                .append(" from ")
                .append(tableName)
                .append(" where id in ('");

        // Each id is followed by "','", and the replace then swaps the final two characters "',"
        // plus quote for ")". For ids [a, b] this gives "id in ('a','b')". All ids go into one
        // statement, with no batching.
        for (String tid : tidList) {
            sql.append(SqlEscaper.escape(tid))
                    .append("','");
        }
        sql.replace(sql.length() - 2, sql.length(), ")");

        return TeamDBHelper.queryTeamsInternal(database(), sql.toString(), "queryTeamListById " + tableName);
    }

    /**
     * 根据群ID集合查询本地存在的群ID集合
     *
     * @param tidSet 群ID集合
     * @return 本地存在的群ID集合
     */
    public static Set<String> getExistTeamIdById(Set<String> tidSet) {
        final Set<String> result = new HashSet<>();
        if (CollectionUtils.isEmpty(tidSet)) {
            return result;
        }
        // Large sets are split into batches of 200 ids. For 450 ids, quotient is 2 and remainder
        // is 50, giving sublists [0,200), [200,400) and [400,450).
        int batchSize = 200;
        int size = tidSet.size();
        Logger.detail("getExistTeamIdById idSet = " + tidSet);
        if (size <= batchSize) {
            getExistTeamIdById(tidSet, result);
        } else {
            int quotient = size / batchSize;
            int remainder = size % batchSize;
            // The set is copied to a list so that subList can slice it. Iteration order only
            // decides which ids share a batch; every batch adds to the same result set, so the
            // final contents do not depend on it.
            List<String> tidList = new ArrayList<>(tidSet);
            for (int i = 0; i < quotient; i++) {
                int fromIndex = i * batchSize;
                int toIndex = i * batchSize + batchSize;
                List<String> tids = tidList.subList(fromIndex, toIndex);
                Logger.debugFormat("getExistTeamIdById for i = %d,fromIndex = %d,toIndex = %d", i, fromIndex, toIndex);
                getExistTeamIdById(tids, result);
            }
            if (remainder > 0) {
                int fromIndex = quotient * batchSize;
                int toIndex = fromIndex + remainder;
                List<String> tids = tidList.subList(fromIndex, toIndex);
                Logger.debugFormat("getExistTeamIdById lastFromIndex = %d,lastToIndex = %d", fromIndex, toIndex);
                getExistTeamIdById(tids, result);
            }
        }
        Logger.detail("getExistTeamIdById result = " + result);
        return result;
    }

    /**
     * Builds the same "in ('a','b')" list as queryTeamListById, always against the default team
     * table. Matching ids are added to the caller's set, so ids found by several batches appear
     * once. No flags are checked, so any stored row counts as existing.
     */
    private static Set<String> getExistTeamIdById(Collection<String> tidList, Set<String> result) {
        if (tidList == null || tidList.isEmpty()) {
            return result;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT id from ")
                .append(TeamTableName.get())
                .append(" where id in ('");

        for (String tid : tidList) {
            sql.append(SqlEscaper.escape(tid))
                    .append("','");
        }
        sql.replace(sql.length() - 2, sql.length(), ")");
        Logger.detail("getExistTeamIdById sql = " + sql);
        Cursor cursor = database().rawQuery(sql.toString());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Reads member_tt from the fixed "team" table and returns 0 when the team is absent.
     */
    public static long queryMemberTimetag(String teamId) {
        String sql = "SELECT member_tt from team where id='" + SqlEscaper.escape(teamId) + "'";
        Cursor cursor = database().rawQuery(sql);
        long memberTimetag = 0;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                memberTimetag = cursor.getLong(0);
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return memberTimetag;
    }

    /**
     * Matches the name exactly, not by pattern. Several teams may share a name, so every matching
     * id is returned, soft-deleted teams included.
     */
    public static ArrayList<String> queryTeamIdByName(String name) {
        String sql = "SELECT id from team where name='" + SqlEscaper.escape(name) + "'";
        ArrayList<String> idList = new ArrayList<>();
        Cursor cursor = database().rawQuery(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String teamId = cursor.getString(0);
                idList.add(teamId);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return idList;
    }

    /**
     * Delegates row mapping to TeamDBHelper, so the cursor must be positioned on a row selected
     * with TEAM_COLUMNS.
     */
    private static TeamData teamFromCursor(Cursor cursor) {
        return TeamDBHelper.teamFromCursor(cursor);
    }

    /**
     * Only members with valid='1' are included. The result is a set, so each account appears once.
     */
    public static Set<String> queryMemberAccountList(String teamId) {
        Set<String> accountList = new HashSet<>();
        String sql = "SELECT account from " + TEAM_MEMBER_TABLE + " where tid='" + SqlEscaper.escape(teamId) + "' and valid='1' ORDER BY join_time ASC";// 按进群顺序排序
        Cursor cursor = database().rawQuery(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String account = cursor.getString(0);
                accountList.add(account);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        Logger.d(TAG, "query member account list , tid = " + teamId + " , account size = " + accountList.size());
        return accountList;
    }

    /**
     * Returns valid members in ascending join_time order. Each row is mapped by memberFromCursor,
     * which relies on the selected column order.
     */
    public static ArrayList<TeamMemberData> queryMemberList(String teamId) {
        final ArrayList<TeamMemberData> memberList = new ArrayList<>();
        String sql = "SELECT tid, account, type, nick, bits, join_time, valid, custom, mute, invitor_accid, update_time, follow_account_ids from " + TEAM_MEMBER_TABLE + " where tid='" + SqlEscaper.escape(teamId) + "' and valid='1' ORDER BY join_time ASC";// 按进群顺序排序
        Cursor cursor = database().rawQuery(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TeamMemberData member = memberFromCursor(cursor);
                memberList.add(member);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        Logger.d(TAG, "query member list , tid = " + teamId + " , member size = " + memberList.size());
        return memberList;
    }

    /**
     * Counts only members with valid='1'. A null cursor or missing team yields 0.
     */
    public static int queryMemberCount(String teamId) {
        String sql = "SELECT COUNT(*) from " + TEAM_MEMBER_TABLE + " where tid='" + SqlEscaper.escape(teamId) + "' and valid='1'";
        Cursor cursor = database().rawQuery(sql);
        int count = 0;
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
     * Accounts are written as a quoted, comma-separated IN list, with the first flag keeping a
     * comma off the front. For [a, b] this gives "account in ('a','b')". Accounts with no valid
     * row are simply missing from the result, and repeated accounts do not repeat rows.
     */
    public static List<TeamMemberData> queryMemberListByAccids(String teamId, List<String> accids) {
        List<TeamMemberData> list = new ArrayList<>();
        if (accids == null || accids.isEmpty()) {
            return list;
        }

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT " + "tid, account, type, nick, bits, join_time, valid, custom, mute, invitor_accid, update_time, follow_account_ids from " + TEAM_MEMBER_TABLE + " where tid='" + SqlEscaper.escape(teamId) + "' and valid='1'");
        sql.append(" and account in (");
        boolean first = true;
        for (String accid : accids) {
            if (!first) {
                sql.append(",");
            }
            sql.append("'");
            sql.append(SqlEscaper.escape(accid));
            sql.append("'");

            first = false;
        }
        sql.append(")");
        Cursor cursor = database().rawQuery(sql.toString());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TeamMemberData member = memberFromCursor(cursor);
                list.add(member);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        Logger.d(TAG, "query member list , tid = " + teamId + " , member size = " + list.size());
        return list;
    }

    /**
     * Same lookup as queryMemberListByAccids but without the valid='1' filter, so members already
     * marked removed are returned as well.
     */
    public static List<TeamMemberData> queryMemberByIds(String teamId, List<String> accids) {
        List<TeamMemberData> list = new ArrayList<>();
        if (accids == null || accids.isEmpty()) {
            return list;
        }

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append("tid, account, type, nick, bits, join_time, valid, custom, mute, invitor_accid, update_time, follow_account_ids")
                .append(" from ")
                .append(TEAM_MEMBER_TABLE)
                .append(" where tid='")
                .append(SqlEscaper.escape(teamId))
                .append("'")
                .append(" and account in (");
        boolean first = true;
        for (String accid : accids) {
            if (!first) {
                sql.append(",");
            }
            sql.append("'");
            sql.append(SqlEscaper.escape(accid));
            sql.append("'");

            first = false;
        }
        sql.append(")");
        Cursor cursor = database().rawQuery(sql.toString());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TeamMemberData member = memberFromCursor(cursor);
                list.add(member);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        Logger.d(TAG, "queryMemberByIds, tid = " + teamId + " , member size = " + list.size());
        return list;
    }

    /**
     * Valid members are keyed by account. If two rows share an account, the one read last replaces
     * the earlier entry.
     */
    public static Map<String, TeamMemberData> queryMemberMapByAccids(String teamId, List<String> accids) {
        Map<String, TeamMemberData> map = new HashMap<>();
        if (accids == null || accids.isEmpty()) {
            return map;
        }

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT " + "tid, account, type, nick, bits, join_time, valid, custom, mute, invitor_accid, update_time, follow_account_ids from " + TEAM_MEMBER_TABLE + " where tid='" + SqlEscaper.escape(teamId) + "' and valid='1'");
        sql.append(" and account in (");
        boolean first = true;
        for (String accid : accids) {
            if (!first) {
                sql.append(",");
            }
            sql.append("'");
            sql.append(SqlEscaper.escape(accid));
            sql.append("'");

            first = false;
        }
        sql.append(")");
        Cursor cursor = database().rawQuery(sql.toString());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TeamMemberData member = memberFromCursor(cursor);
                map.put(member.getAccount(), member);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        Logger.d(TAG, "query member list , tid = " + teamId + " , result size = " + map.size());
        return map;
    }

    /**
     * Applies no valid filter, so a removed member is still returned. The result is null when the
     * pair is absent.
     */
    public static TeamMemberData queryTeamMember(String teamId, String account) {
        String sql = "SELECT " + "tid, account, type, nick, bits, join_time, valid, custom, mute, invitor_accid, update_time, follow_account_ids from " + TEAM_MEMBER_TABLE + " where tid='" + SqlEscaper.escape(teamId) + "'" + " and account='" + SqlEscaper.escape(account) + "'";
        Cursor cursor = database().rawQuery(sql);
        TeamMemberData member = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                member = memberFromCursor(cursor);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return member;
    }

    /**
     * Works in batches of 100 members. Each member binds two arguments, so one statement carries
     * at most 200 placeholders. For 250 members the batches are [0,100), [100,200) and [200,250),
     * all appending to the same result list.
     */
    public static List<TeamMemberData> queryMemberListByServerTeamMembers(List<TeamMemberData> teamMemberList) {
        List<TeamMemberData> result = new ArrayList<>();
        if (teamMemberList == null || teamMemberList.isEmpty()) {
            return result;
        }
        int size = teamMemberList.size();
        Logger.detail("queryMemberListByServerTeamMembers memberList.size = " + size);
        int batchSize = 100;
        if (size <= batchSize) {
            queryMemberListByServerTeamMembers(teamMemberList, result);
        } else {
            int quotient = size / batchSize;
            int remainder = size % batchSize;
            List<TeamMemberData> tempList;
            for (int i = 0; i < quotient; i++) {
                int fromIndex = i * batchSize;
                int toIndex = i * batchSize + batchSize;
                tempList = teamMemberList.subList(fromIndex, toIndex);
                Logger.debugFormat("queryMemberListByServerTeamMembers for i = %d,fromIndex = %d,toIndex = %d", i, fromIndex, toIndex);
                queryMemberListByServerTeamMembers(tempList, result);
            }
            if (remainder > 0) {
                int fromIndex = quotient * batchSize;
                int toIndex = fromIndex + remainder;
                tempList = teamMemberList.subList(fromIndex, toIndex);
                Logger.debugFormat("queryMemberListByServerTeamMembers lastFromIndex = %d,lastToIndex = %d", fromIndex, toIndex);
                queryMemberListByServerTeamMembers(tempList, result);
            }
        }
        Logger.d(TAG, "queryMemberListByServerTeamMembers , result size = " + result.size());
        return result;
    }

    /**
     * Builds one "(tid = ? AND account = ?)" group per member, joined by OR. For two members the
     * arguments are [t1, a1, t2, a2], with tid at index i*2 and account at i*2+1. Members of
     * different teams can share one query, and no valid filter is applied.
     */
    private static List<TeamMemberData> queryMemberListByServerTeamMembers(List<TeamMemberData> teamMemberList, List<TeamMemberData> result) {
        if (teamMemberList == null || teamMemberList.isEmpty()) {
            return result;
        }
        String[] selectionArgs = new String[teamMemberList.size() * 2];
        StringBuilder selection = new StringBuilder();
        final String tab = TEAM_MEMBER_TABLE;
        for (int i = 0; i < teamMemberList.size(); i++) {
            if (i == 0) {
                selection.append("(tid = ? AND account = ?)");
            } else {
                selection.append(" OR ").append("(tid = ? AND account = ?)");
            }
            TeamMemberData teamMember = teamMemberList.get(i);
            selectionArgs[i * 2] = teamMember.getTid();
            selectionArgs[i * 2 + 1] = teamMember.getAccount();
        }
        String sql = "SELECT tid, account, type, nick, bits, join_time, valid, custom, mute, invitor_accid, update_time, follow_account_ids from " + tab + " where " + selection;
        Logger.detail("queryMemberListByServerTeamMembers sql = " + sql);
        Cursor cursor = database().rawQueryWithArgs(sql, selectionArgs);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TeamMemberData member = memberFromCursor(cursor);
                result.add(member);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        Logger.debugList("queryMemberListByServerTeamMembers result", result);
        return result;
    }

    /**
     * Returns members that are both valid and muted. TeamMemberData rows are added to a list typed
     * as TeamMember.
     */
    public static ArrayList<TeamMember> queryMutedMemberList(String teamId) {
        ArrayList<TeamMember> list = new ArrayList<>();
        String sql = "SELECT tid, account, type, nick, bits, join_time, valid, custom, mute, invitor_accid, update_time, follow_account_ids from " + TEAM_MEMBER_TABLE + " where tid='" + SqlEscaper.escape(teamId) + "' and valid='1' and mute='1'";
        Cursor cursor = database().rawQuery(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TeamMemberData member = memberFromCursor(cursor);
                list.add(member);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    public static void saveTeamMember(TeamMemberData teamMember) {
        List<TeamMemberData> memberList = new ArrayList<>(1);
        memberList.add(teamMember);
        saveTeamMembers(memberList);
    }

    /**
     * The public save path always goes through the string-building variant A; variant B is a
     * separate entry point.
     */
    public static void saveTeamMembers(final List<TeamMemberData> memberList) {
        saveTeamMembersA(memberList); // 保存成员
    }

    /**
     * Uses the same chunked INSERT OR REPLACE ... select/union pattern as saveTeams, with a
     * 10000-character flush. memberList must be non-null. An empty list executes nothing but still
     * logs count 0. Each member's type must be non-null because getValue() is called on it.
     */
    public static void saveTeamMembersA(final List<TeamMemberData> memberList) {
        StringBuilder sqlBuilder = new StringBuilder();
        for (TeamMemberData member : memberList) {
            if (sqlBuilder.length() == 0) {
                sqlBuilder.append(" select '");
            } else {
                sqlBuilder.append(" union select '");
            }
            sqlBuilder.append(SqlEscaper.escape(member.getTid()));
            sqlBuilder.append("','");
            sqlBuilder.append(SqlEscaper.escape(member.getAccount()));
            sqlBuilder.append("','");
            sqlBuilder.append(member.getType().getValue());
            sqlBuilder.append("','");
            sqlBuilder.append(SqlEscaper.escape(member.getTeamNick()));
            sqlBuilder.append("','");
            sqlBuilder.append(member.getBits());
            sqlBuilder.append("','");
            sqlBuilder.append(member.getJoinTime());
            sqlBuilder.append("','");
            sqlBuilder.append(member.getValid());
            sqlBuilder.append("','");
            sqlBuilder.append(SqlEscaper.escape(member.getCustom()));
            sqlBuilder.append("','");
            // The mute flag is stored as 1 or 0, and memberFromCursor reads it back with getInt.
            sqlBuilder.append(member.isMute() ? 1 : 0);
            sqlBuilder.append("','");
            sqlBuilder.append(SqlEscaper.escape(member.getInvitorAccid()));
            sqlBuilder.append("','");
            sqlBuilder.append(member.getUpdateTime());
            sqlBuilder.append("','");
            sqlBuilder.append(SqlEscaper.escape(member.getFollowAccountIds()));
            sqlBuilder.append("'");

            if (sqlBuilder.length() > 10000) {
                database().execSQL("INSERT OR REPLACE INTO " + TEAM_MEMBER_TABLE + " (tid, account, type, nick, bits, join_time, valid, custom, mute, invitor_accid, update_time, follow_account_ids)" + sqlBuilder);
                sqlBuilder = new StringBuilder();
            }
        }
        if (sqlBuilder.length() > 0) {
            database().execSQL("INSERT OR REPLACE INTO " + TEAM_MEMBER_TABLE + " (tid, account, type, nick, bits, join_time, valid, custom, mute, invitor_accid, update_time, follow_account_ids)" + sqlBuilder);
        }
        Logger.d(TAG, "save team members: count=" + memberList.size());
    }

    /**
     * A null list returns at once. Rows are written in slices of 200, with Math.min capping the
     * final slice, so 450 members become [0,200), [200,400) and [400,450). Each slice runs in its
     * own transaction, and a failure in one slice does not undo slices already finished.
     */
    public static void saveTeamMembersB(List<TeamMemberData> teamList) {
        if (teamList == null) {
            return;
        }
        final int size = teamList.size();
        int batchSize = 200;
        for (int i = 0; i < size; i += batchSize) {
            int nextIndex = i + batchSize;
            nextIndex = Math.min(nextIndex, size);
            List<TeamMemberData> subList = teamList.subList(i, nextIndex);
            insertBatchTeamMembers(subList);
        }
        Logger.d(TAG, "save team members: count=" + teamList.size());
    }

    /**
     * Rows are added with insert, not the replace that INSERT OR REPLACE gives in
     * saveTeamMembersA. Exceptions are printed and logged, not thrown. endTransaction always runs,
     * and the batch is marked successful only when every insert returned.
     */
    private static void insertBatchTeamMembers(List<TeamMemberData> teamList) {
        try {
            database().beginTransaction();
            for (TeamMemberData member : teamList) {
                ContentValues initialValues = new ContentValues();
                initialValues.put("tid", member.getTid());
                initialValues.put("account", member.getAccount());
                initialValues.put("type", member.getType().getValue());
                initialValues.put("nick", member.getTeamNick());
                initialValues.put("bits", member.getBits());
                initialValues.put("join_time", member.getJoinTime());
                initialValues.put("valid", member.getValid());
                initialValues.put("custom", member.getCustom());
                initialValues.put("mute", member.isMute() ? 1 : 0);
                initialValues.put("invitor_accid", member.getInvitorAccid());
                initialValues.put("update_time", member.getUpdateTime());
                initialValues.put("follow_account_ids", member.getFollowAccountIds());

                database().insert("tuser", null, initialValues);
            }
            database().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "insertBatchTeamMembers " + CollectionUtils.describe(teamList), e);

        } finally {
            database().endTransaction();
        }
    }

    /**
     * Reads the bits column for the logged-in account from AccountInfo. It returns 0 when that
     * account has no row in the team, and applies no valid filter.
     */
    public static long getMemberBits(String teamId) {
        String sql = "SELECT bits FROM " + TeamDBHelperV1.TEAM_MEMBER_TABLE + " where tid='" + SqlEscaper.escape(teamId) + "' and account='" + SqlEscaper.escape(AccountInfo.getAccount()) + "'";
        long bits = 0;
        Cursor cursor = database().rawQuery(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                bits = cursor.getLong(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return bits;
    }

    /**
     * Team ids are processed in batches of 200 through CollectionUtils.forEachBatch. Each batch
     * writes into the shared map, and teams with no row for the current account are left out.
     */
    public static Map<String, TeamMessageNotifyTypeEnum> getMemberBitsByTeamIds(List<String> teamIdList) {
        final Map<String, TeamMessageNotifyTypeEnum> result = new HashMap<>();
        if (teamIdList == null || teamIdList.isEmpty()) {
            return result;
        }
        CollectionUtils.forEachBatch(teamIdList, 200, tempList -> {
            getMemberBitsByTeamIds(tempList, result);
        });
        return result;
    }

    /**
     * Selects tid and bits for the current account across the given teams and converts each bits
     * value to a notify type. The cursor is closed in finally even if reading a row throws.
     */
    private static void getMemberBitsByTeamIds(Collection<String> teamIdList, Map<String, TeamMessageNotifyTypeEnum> result) {
        if (teamIdList == null || teamIdList.isEmpty()) {
            return;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT tid,bits from ")
                .append(TeamDBHelperV1.TEAM_MEMBER_TABLE)
                .append(" where account='")
                .append(SqlEscaper.escape(AccountInfo.getAccount()))
                .append("' and tid in (");

        // first is cleared after the first id, so commas go only between entries. Ids [t1, t2]
        // give "tid in ('t1','t2')".
        boolean first = true;
        for (String tid : teamIdList) {
            if (!first) {
                sql.append(",");
            } else {
                first = false;
            }
            sql.append("'");
            sql.append(SqlEscaper.escape(tid));
            sql.append("'");
        }
        sql.append(")");
        Logger.d(TAG, "getMemberBitsByTeamIds sql = " + sql);
        Cursor cursor = database().rawQuery(sql.toString());
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String tid = cursor.getString(0);
                    result.put(tid, TeamDBHelperV1.getTeamMessageNotifyTypeEnum(cursor.getLong(1)));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * The mute bit wins over the normal-mute bit. When both are set the result is Mute, when only
     * the normal-mute bit is set it is Manager, and when neither is set it is All.
     */
    public static TeamMessageNotifyTypeEnum getTeamMessageNotifyTypeEnum(long memberBits) {
        TeamMessageNotifyTypeEnum teamMessageNotifyType = TeamMessageNotifyTypeEnum.All;
        if (MemberBits.isMuteOn(memberBits)) {
            teamMessageNotifyType = TeamMessageNotifyTypeEnum.Mute;
        } else if (MemberBits.isNormalMuteOn(memberBits)) {
            teamMessageNotifyType = TeamMessageNotifyTypeEnum.Manager;
        }
        return teamMessageNotifyType;
    }

    /**
     * When no row exists, result stays 0, and typeOfValue(0) is returned instead of null.
     */
    public static TeamMemberType getMemberType(String teamId, String account) {
        String sql = "SELECT type FROM " + TEAM_MEMBER_TABLE + " where tid='" + SqlEscaper.escape(teamId) + "' and account='" + SqlEscaper.escape(account) + "'";
        Cursor cursor = database().rawQuery(sql);
        int result = 0;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return TeamMemberType.typeOfValue(result);
    }

    /**
     * Resets the cached member time tag for this team to 0 in LoginDataCache, then marks every
     * member row of the team valid='0'. The rows stay in the table.
     */
    public static void clearTeamMembers(String teamId) {
        LoginDataCache.setTeamMemberTimeTag(teamId, 0L);
        String sql = "update " + TEAM_MEMBER_TABLE + " set valid='0' where tid='" + SqlEscaper.escape(teamId) + "'";
        database().execSQL(sql);

        Logger.d(TAG, "clear team  member, tid is " + teamId);
    }

    /**
     * 清除群成员
     *
     * @param includeSelf 是否同时清除自己
     * @param tidList     群ID列表
     * @return 0：删除成功，-1：账号与缓存不一致
     */
    public static int clearTeamMembers(boolean includeSelf, List<String> tidList) {
        if (tidList == null || tidList.isEmpty()) return 0;
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ").append(TEAM_MEMBER_TABLE);
        sql.append(" WHERE ");
        // When includeSelf is false, the current account's rows are excluded, giving "DELETE FROM
        // tuser WHERE account!='me' AND tid in ('t1','t2')". Otherwise every member row of the
        // listed teams goes.
        if (!includeSelf) {
            sql.append("account!='").append(SqlEscaper.escape(AccountInfo.getAccount())).append("' AND ");
        }
        sql.append("tid in ('");
        for (String tid : tidList) {
            sql.append(SqlEscaper.escape(tid))
                    .append("','");
        }
        sql.replace(sql.length() - 2, sql.length(), ")");
        // The statement runs only when the cached account equals database().getUid(). A null
        // cached account or any mismatch returns -1 and deletes nothing, even though the SQL was
        // already built.
        String cacheAccount = AccountInfo.getAccount();
        String dbAccount = database().getUid();
        if (cacheAccount != null && cacheAccount.equals(dbAccount)) {
            // 如果DB Account和Cache Account匹配则执行清理群成员动作
            Logger.d("TeamDBHelperV1", "clearTeamMembers, account match, db uid=" + dbAccount + ", cache uid=" + cacheAccount);
            database().execSQL(sql.toString());
            Logger.d(TAG, String.format("clear team members, tidList: %s", CollectionUtils.describe(tidList)));
            return 0;
        }
        Logger.d(TAG, "clearTeamMembers, account not match, db uid=" + dbAccount + ", cache uid=" + cacheAccount);
        return -1;
    }

    public static void deleteTeamMember(String teamId, String account) {
        String sql = "update " + TEAM_MEMBER_TABLE + " set valid='0' where tid='" + SqlEscaper.escape(teamId) + "' and account='" + SqlEscaper.escape(account) + "'";
        database().execSQL(sql);

        Logger.d(TAG, String.format("delete team member tid: %s, account: %s", teamId, account));
    }

    /**
     * An empty team id, an empty account list or a missing database returns without changes. Each
     * account is flagged valid=0 through update with bound arguments, all inside one transaction.
     * A failure is logged and the transaction ends without being marked successful.
     */
    public static void deleteTeamMembers(String teamId, List<String> accounts) {
        if (TextUtils.isEmpty(teamId) || CollectionUtils.isEmpty(accounts)) {
            return;
        }
        UserDatabase db = database();
        if (db == null) {
            return;
        }
        // 开启事务
        db.beginTransaction();
        try {
            for (String account : accounts) {
                final String[] selectionArgs = {teamId, account};
                ContentValues initialValues = new ContentValues();
                initialValues.put("valid", 0);
                db.update(TEAM_MEMBER_TABLE, initialValues, "tid=? and account=?", selectionArgs);
            }
            // 事务提交
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            Logger.d("deleteTeamMembers tid=" + teamId + " accounts=" + accounts, e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Hard-deletes the listed members of one team by OR-ing account matches. [a, b] gives "...
     * WHERE tid='t' AND ( account='a' OR account='b')". memberList must be non-null; an empty list
     * runs nothing.
     */
    public static void deleteTeamMemberDirect(String teamId, List<TeamMemberData> memberList) {
        final String prefix = "DELETE FROM " + TEAM_MEMBER_TABLE + " WHERE tid='" + SqlEscaper.escape(teamId) + "' AND (";
        StringBuilder sqlBuilder = new StringBuilder();
        for (TeamMemberData member : memberList) {
            if (sqlBuilder.length() == 0) {
                sqlBuilder.append(" account='");
            } else {
                sqlBuilder.append(" OR account='");
            }
            sqlBuilder.append(SqlEscaper.escape(member.getAccount()) + "'");

            // A chunk over 10000 characters is closed with ")" and executed. The next member then
            // opens a fresh " account='" chain under the same prefix.
            if (sqlBuilder.length() > 10000) {
                sqlBuilder.append(")");
                database().execSQL(prefix + sqlBuilder);
                sqlBuilder = new StringBuilder();
            }
        }
        if (sqlBuilder.length() > 0) {
            sqlBuilder.append(")");
            database().execSQL(prefix + sqlBuilder);
        }
        Logger.d(TAG, String.format("delete team member direct tid: %s, memberList: %s",
                teamId, CollectionUtils.describe(memberList)));
    }

    /**
     * Upserts, then deletes, under one outer transaction. Because the delete runs second, a member
     * present in both lists ends up removed. Any failure is logged, and the transaction ends
     * without being marked successful.
     */
    public static void refreshAllTeamMembers(String tid, List<TeamMemberData> upsertList, List<TeamMemberData> deleteList) {
        database().beginTransaction();
        try {
            saveTeamMembers(upsertList);
            deleteTeamMemberDirect(tid, deleteList);
            database().setTransactionSuccessful();
        } catch (Throwable e) {
            Logger.e(TAG, "refreshAllTeamMembers tid=" + tid + " addOrUpdate=" + upsertList + " delete=" + deleteList, e);
        } finally {
            database().endTransaction();
        }
    }

    /**
     * Sets the mute column to '1' or '0' for the pair, whatever the member's valid flag. A missing
     * row is left unchanged.
     */
    public static void muteTeamMember(String tid, String account, boolean mute) {
        String sql = "update " + TEAM_MEMBER_TABLE + " set mute='" + (mute ? 1 : 0) + "' where tid='" + SqlEscaper.escape(tid) + "' and account='" + SqlEscaper.escape(account) + "'";
        database().execSQL(sql);
        Logger.d(TAG, String.format("mute team member, tid=%s, account=%s, mute=%s", tid, account, mute));
    }

    /**
     * 更新群成员的邀请人
     *
     * @param tid      群号
     * @param accidMap 群成员以及对应的邀请人
     */
    public static void updateTeamMemberInvitor(String tid, Map<String, String> accidMap) {
        if (accidMap == null || accidMap.isEmpty()) {
            return;
        }
        database().beginTransaction();
        try {
            // Each map key is a member account and each value is that member's invitor, giving one
            // UPDATE per entry. Entries with no matching row change nothing.
            for (Map.Entry<String, String> entry : accidMap.entrySet()) {
                String sql = "update " + TEAM_MEMBER_TABLE + " set invitor_accid='" + SqlEscaper.escape(entry.getValue())
                        + "' where tid='" + SqlEscaper.escape(tid)
                        + "' and account='" + SqlEscaper.escape(entry.getKey()) + "'";
                database().execSQL(sql);
            }
            database().setTransactionSuccessful();
        } catch (Throwable e) {
            Logger.e(TAG, "updateTeamMemberInvitor tid=" + tid + " accounts=" + accidMap, e);
        } finally {
            database().endTransaction();
        }
    }

    /**
     * Reads purely by position, so the query must select the 12 member columns in MEMBER_COLUMNS
     * order.
     */
    private static TeamMemberData memberFromCursor(Cursor cursor) {
        TeamMemberData member = new TeamMemberData();

        member.setTid(cursor.getString(0));             // tid
        member.setAccount(cursor.getString(1));             // account
        member.setType(cursor.getInt(2));             // type
        member.setTeamNick(cursor.getString(3));             // nick
        member.setBits(cursor.getLong(4));             // bits
        member.setJoinTime(cursor.getLong(5));             // join time
        member.setValid(cursor.getInt(6));             // valid
        member.setCustom(cursor.getString(7));             // custom
        member.setMute(cursor.getInt(8));             // mute
        member.setInvitorAccid(cursor.getString(9));             // invitor accid
        member.setUpdateTime(cursor.getLong(10));             // update time
        // A stored update_time of 0 falls back to the join time. With join_time 1000 and
        // update_time 0, the member reports update time 1000.
        if (member.getUpdateTime() == 0) {
            // 默认置为joinTime
            member.setUpdateTime(member.getJoinTime());
        }
        member.setFollowAccountIds(cursor.getString(11));           // follow account ids

        return member;
    }

    /**
     * Every method here fetches the database again through TeamDBHelper on each use, instead of
     * holding a reference.
     */
    private static UserDatabase database() {
        return TeamDBHelper.database();
    }

    /**
     * Only live teams whose name matches the LIKE pattern are returned. The result of
     * SqlEscaper.escapeLike is appended right after "like " with no quotes added, so it must be
     * the complete SQL literal.
     */
    public static List<Team> searchTeamsByKeyword(String keyword) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append(TEAM_COLUMNS)
                .append(" from ")
                .append(TeamTableName.get())
                .append(" where valid_flag='1' and member_flag='1'")
                .append(" and name like ")
                .append(SqlEscaper.escapeLike(keyword));
        return TeamDBHelper.queryTeamsInternal(database(), sql.toString(), "searchTeamsByKeyword " + keyword);
    }

    /**
     * 获取指定群成员accid列表
     *
     * @param tid    群ID
     * @param accids 群成员账号ID列表
     * @return JSONArray 字符串
     */
    public static String getTeamMemberJsonStringByAccids(String tid, List<String> accids) {
        // Empty input returns the text of an empty JSON array, so callers always receive parseable
        // JSON.
        if (TextUtils.isEmpty(tid) || accids == null || accids.isEmpty()) {
            return new JSONArray().toString();
        }
        // The tid and account list are bound as arguments, not inlined. The placeholders from
        // repeatPlaceholders(accids.size()) line up after the tid argument, in the order of
        // accids. No valid filter is applied.
        final String sql = "SELECT tid, account, type, nick, bits, join_time, valid, custom, mute," +
                " invitor_accid, update_time, follow_account_ids FROM " + TEAM_MEMBER_TABLE +
                " WHERE tid = ? AND account IN (" + MsgDBHelperB.repeatPlaceholders(accids.size()) + ")";
        List<String> selectionArgsList = new ArrayList<>();
        selectionArgsList.add(tid);
        selectionArgsList.addAll(accids);
        String[] selectionArgs = selectionArgsList.toArray(new String[0]);
        Cursor cursor = database().rawQueryWithArgs(sql, selectionArgs);
        if (cursor == null) {
            return new JSONArray().toString();
        }
        // MsgDBHelper converts the cursor rows into a JSON array, and the cursor is closed before
        // the array is serialised.
        final JSONArray jsonArray = MsgDBHelper.fromCursorToJsonArray(cursor);
        cursor.close();
        return jsonArray.toString();
    }

    /**
     * Returns one page of valid members of a team, optionally limited to certain member types. An
     * empty tid returns an empty list without querying.
     */
    public static List<TeamMember> queryMemberListByTypes(String tid, Set<TeamMemberType> teamMemberTypes,
                                                          int offset, int limit, boolean desc) {
        Logger.d(TAG, "queryMemberListByTypes, tid = " + tid + " , teamMemberTypes = " + teamMemberTypes
                + " , offset = " + offset + " , limit = " + limit + " , isDesc = " + desc);
        List<TeamMember> members = new ArrayList<>();
        if (TextUtils.isEmpty(tid)) {
            return members;
        }

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("tid, account, type, nick, bits, join_time, valid, custom, mute," +
                " invitor_accid, update_time, follow_account_ids").append(" from ")
                .append(TEAM_MEMBER_TABLE).append(" where tid='")
                .append(SqlEscaper.escape(tid)).append("' and valid='1' ");
        if (teamMemberTypes != null && !teamMemberTypes.isEmpty()) {
            sql.append("and type in (");
            int i = 0;
            // An index counter places commas between type values, so two types give "type in
            // (v1,v2) ". A null entry is written as -1.
            for (TeamMemberType t : teamMemberTypes) {
                sql.append(t == null ? -1 : t.getValue());
                if (i != teamMemberTypes.size() - 1) {
                    sql.append(",");
                }
                i++;
            }
            sql.append(") ");
        }
        // account is a tie-breaker after join_time, so members who joined at the same moment keep
        // a stable order from page to page. limit and offset are appended as plain numbers.
        sql.append("ORDER BY join_time ").append(desc ? "DESC" : "ASC")
                .append(",account ").append(desc ? "DESC" : "ASC")
                .append(" limit ").append(limit).append(" offset ").append(offset);

        Cursor cursor = database().rawQuery(sql.toString());
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    members.add(memberFromCursor(cursor));
                }
            } catch (Exception exception) {
                Logger.e(TAG, "queryMemberListByTypes exception", exception);
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        Logger.d(TAG, "queryMemberListByTypes, tid = " + tid + " , members.size = " + members.size());
        return members;
    }

    /**
     * True only when the team row exists with both valid_flag and member_flag equal to '1'. An
     * empty id returns false without querying.
     */
    public static boolean isMyTeam(String id) {
        if (TextUtils.isEmpty(id)) return false;
        final String sql = "SELECT COUNT(*) FROM " + TeamTableName.get() +
                " WHERE id='" + SqlEscaper.escape(id) + "' AND valid_flag='1' AND member_flag='1'";
        final Cursor cursor = database().rawQuery(sql);
        int count = 0;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return count > 0;
    }
}
