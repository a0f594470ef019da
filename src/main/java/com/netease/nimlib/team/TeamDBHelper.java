/*
 * A query layer over the current account's main database for teams and team members, built on
 * storage methods inherited from TeamDBHelperV2. The table-less overloads fill in
 * TeamTableName.get() and delegate to the parent. Row decoding depends on a fixed column order:
 * teamFromCursor reads 24 consecutive columns from a starting offset, which is 0 for
 * queryTeamsInternal and 1 for the rowid variant. Member deletion takes either the inherited soft
 * path, which keeps the row and marks it invalid, or a hard delete through deleteTeamMemberDirect.
 */
package com.netease.nimlib.team;

import android.database.Cursor;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.NimDatabase;
import com.netease.nimlib.database.TeamTableName;
import com.netease.nimlib.database.core.Database;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群与群成员的本地存储入口：读写由 {@link TeamDBHelperV2} 完成（SDK 以 V2 主库运行），
 * 这里给出主库、按群表列顺序读行，以及不带表名的常用查询。
 */
public class TeamDBHelper extends TeamDBHelperV2 {

    private static final String TAG = "TeamDBHelper";

    /**
     * 当前帐号的主库；未登录（库未打开）时为 null
     */
    public static NimDatabase database() {
        return DatabaseManager.getInstance().getMainDb();
    }

    public static ArrayList<Team> queryAllTeams() {
        // Each of these overloads takes its table name from TeamTableName.get() at call time and
        // delegates to the parent's table-aware version.
        return queryAllTeams(TeamTableName.get());
    }

    public static Map<String, TeamData> queryTeamMapById(Collection<String> idList) {
        return queryTeamMapById(idList, TeamTableName.get());
    }

    public static Map<String, TeamData> queryTeamMapByIdWithNull(Collection<String> idList) {
        return queryTeamMapByIdWithNull(idList, TeamTableName.get());
    }

    /**
     * 自己在各群中的提醒位；本地没有自己成员行的群不在结果中
     */
    public static Map<String, Long> getMemberBitsBatch(List<String> teamIds) {
        // The map is filled from inside the batch callback, so it is shared across all batches.
        // Because tid is the key, a team listed twice still appears once.
        final Map<String, Long> result = new HashMap<>();
        if (teamIds == null || teamIds.isEmpty()) {
            return result;
        }
        // Ids are handed to forEachBatch with a batch size of 200. Each statement then binds the
        // account plus that batch's ids. getMemberBitsBatch calls database() directly, so it needs
        // the main database open.
        CollectionUtils.forEachBatch(teamIds, 200, batch -> {
            List<String> args = new ArrayList<>(batch.size() + 1);
            // The account must be first in args because it binds to account=?, which comes before
            // the IN list's placeholders.
            args.add(AccountInfo.getAccount());
            args.addAll(batch);
            StringBuilder sql = new StringBuilder("SELECT tid,bits FROM tuser WHERE account=? AND tid IN (");
            // Example: a batch of three ids builds "tid IN (?,?,?)" with args [account, t1, t2,
            // t3].
            for (int i = 0; i < batch.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
            }
            sql.append(")");
            Cursor cursor = database().rawQuery(sql.toString(), args.toArray(new String[0]));
            // A null cursor adds nothing for this batch, and the remaining batches still run.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column 0 is the tid and column 1 is this account's bits in that team.
                    result.put(cursor.getString(0), cursor.getLong(1));
                }
                cursor.close();
            }
        });
        return result;
    }

    /**
     * 删除一个成员：soft 时只置为无效（行保留），否则删除该行
     */
    public static void deleteTeamMember(String tid, String account, boolean soft) {
        // The soft path delegates to the inherited two-argument overload.
        if (soft) {
            deleteTeamMember(tid, account);
            return;
        }
        // A member carrying only tid and account is enough for the direct delete, which receives
        // it as a one-element list.
        TeamMemberData member = new TeamMemberData();
        member.setTid(tid);
        member.setAccount(account);
        deleteTeamMemberDirect(tid, Collections.singletonList(member));
    }

    /**
     * 删除多个成员：soft 时只置为无效（行保留），否则删除这些行
     */
    public static void deleteTeamMembers(String tid, List<String> accounts, boolean soft) {
        if (soft) {
            deleteTeamMembers(tid, accounts);
            return;
        }
        // On this path, accounts is iterated directly, so it must not be null. Each account
        // becomes a member that carries only its key.
        List<TeamMemberData> members = new ArrayList<>();
        for (String account : accounts) {
            TeamMemberData member = new TeamMemberData();
            member.setTid(tid);
            member.setAccount(account);
            members.add(member);
        }
        deleteTeamMemberDirect(tid, members);
    }

    /**
     * 执行列顺序为 TEAM_COLUMNS（id,name,creator,...,all_mute）的查询
     */
    public static ArrayList<Team> queryTeamsInternal(Database db, String sql, String logTag) {
        // Rows are decoded from column 0, so the SQL must select the team columns in the order
        // teamFromCursor reads them.
        ArrayList<Team> teams = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                teams.add(teamFromCursor(cursor, 0));
            }
            // The cursor is closed only if it is still open.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        // The log line is logTag with the row count appended and no separator added.
        Logger.d(TAG, logTag + teams.size());
        return teams;
    }

    /**
     * 同 queryTeamsInternal；withRowId 时第 0 列为 rowid，群的列从第 1 列起
     */
    public static ArrayList<TeamRowRecord> queryTeamsInternalWithRowId(Database db, String sql, String logTag, boolean withRowId) {
        ArrayList<TeamRowRecord> records = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Example: with withRowId, a row (57, id, name, …) gives rowId 57 and reads id
                // from column 1. Without it, rowId is 0 and id comes from column 0.
                int offset = withRowId ? 1 : 0;
                records.add(new TeamRowRecord(withRowId ? cursor.getLong(0) : 0, teamFromCursor(cursor, offset)));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        Logger.d(TAG, logTag + records.size());
        return records;
    }

    public static TeamData teamFromCursor(Cursor cursor) {
        return teamFromCursor(cursor, 0);
    }

    /**
     * Reads 24 consecutive columns from i in this order: id, name, creator, type, level, valid
     * flag, member count, member time tag, introduction, announcement, config, time tag,
     * extension, create time, verify type, member flag, server extension, bits, icon, be-invite
     * mode, invite mode, update mode, extension update mode, mute type. Enum columns arrive as
     * ints and go through setters that map them with typeOfValue.
     */
    private static TeamData teamFromCursor(Cursor cursor, int i) {
        TeamData team = new TeamData();
        team.setId(cursor.getString(i));
        team.setName(cursor.getString(i + 1));
        team.setCreator(cursor.getString(i + 2));
        team.setType(cursor.getInt(i + 3));
        team.setLevel(cursor.getInt(i + 4));
        team.setValidFlag(cursor.getInt(i + 5));
        team.setMemberCount(cursor.getInt(i + 6));
        team.setMemberTimeTag(cursor.getLong(i + 7));
        team.setIntroduce(cursor.getString(i + 8));
        team.setAnnouncement(cursor.getString(i + 9));
        team.setConfig(cursor.getString(i + 10));
        team.setTimeTag(cursor.getLong(i + 11));
        team.setExtension(cursor.getString(i + 12));
        team.setCreateTime(cursor.getLong(i + 13));
        team.setVerifyType(cursor.getInt(i + 14));
        team.setMemberFlag(cursor.getInt(i + 15));
        team.setExtServer(cursor.getString(i + 16));
        team.setBits(cursor.getLong(i + 17));
        team.setIcon(cursor.getString(i + 18));
        team.setBeInviteMode(cursor.getInt(i + 19));
        team.setInviteMode(cursor.getInt(i + 20));
        team.setUpdateMode(cursor.getInt(i + 21));
        team.setExtensionUpdateMode(cursor.getInt(i + 22));
        team.setMuteType(cursor.getInt(i + 23));
        return team;
    }
}
