/*
 * Reads and writes the local super_team table of super-team records and the super_tuser table of
 * their member rows, always through the database that SuperTeamDBHelper.database() returns. Team
 * saves use replace in transactions of up to 200 rows and then notify the search manager. Member
 * saves insert in transactions of up to 200 rows. Removals mostly set valid_flag, member_flag or
 * valid to 0 and keep the row, and several queries then filter on those flags being 1. Team rows
 * are mapped by SuperTeamDBHelper; member rows are mapped by memberFromCursor, which needs the
 * fixed twelve-column member select used throughout.
 */
package com.netease.nimlib.superteam;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.database.NimDatabase;
import com.netease.nimlib.database.common.BaseDatabase;
import com.netease.nimlib.database.util.SqlEscaper;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.search.SearchManager;
import com.netease.nimlib.sdk.superteam.SuperTeam;
import com.netease.nimlib.sdk.superteam.SuperTeamMember;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSortOrder;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.team.TeamDBHelperV2;
import com.netease.nimlib.util.CollectionUtils;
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
 * Holds only static helpers and no instance state; every database call goes through database(), so
 * these methods and SuperTeamDBHelper work on the same NimDatabase instance.
 */
public class SuperTeamDBHelperV2 {

	private static final String TAG = "SuperTeamDBHelperV2";

	// ////////////////////////////////////群组-更新插入群data，可能会覆盖原有记录////////////////////////////////////////////////////////
	public static void saveSuperTeam(SuperTeamInfo teamInfo) {
		// Wraps the single team in a one-element list so it gets the same windowing, transaction
		// and search notification as a bulk save.
		List<SuperTeamInfo> list = new ArrayList<>(1);
		list.add(teamInfo);
		saveTeams(list);
	}

	public static void saveTeams(List<SuperTeamInfo> list) {
		saveTeams(list, "super_team");
	}

	public static void saveTeams(List<SuperTeamInfo> list, String table) {
		// A null or empty list returns before any write or log, so no search notification is sent
		// either.
		if (list == null || list.isEmpty()) {
			return;
		}

		// A null or empty table name falls back to super_team, so callers can pass any other table
		// that has the same columns.
		table = TextUtils.isEmpty(table) ? "super_team" : table;

		int size = list.size();
		// Windows of len = 200: for 450 teams the loop saves [0,200), [200,400) and [400,450), and
		// Math.min caps the last window at size. Each window is written by saveTeamsV2 in its own
		// transaction, and because saveTeamsV2 rethrows, an error stops the loop after earlier
		// windows have already ended their transactions.
		int len = 200;
		int last = 0;
		int cur = len;
		while (last < size) {
			List<SuperTeamInfo> saveList = list.subList(last, Math.min(cur, size));
			saveTeamsV2(saveList, table);
			last = cur;
			cur += len;
		}

		Logger.d(TAG, "save teams count = " + size);
	}

	/**
	 * Writes one window of teams in a single transaction, one row per SuperTeamInfo. The type,
	 * join mode, invite, update and mute enums are stored through their getValue() results, so the
	 * row mappers in SuperTeamDBHelper must turn those numbers back into enums.
	 */
	private static void saveTeamsV2(List<SuperTeamInfo> list, String table) {
		if (list == null || list.isEmpty()) {
			return;
		}

		table = TextUtils.isEmpty(table) ? "super_team" : table;

		BaseDatabase db = null;
		try {
			db = database();
			// When no database is available the method returns quietly, and the search
			// notification at the end is skipped.
			if (db == null) {
				return;
			}

			db.beginTransaction();
			for (SuperTeamInfo bean : list) {
				ContentValues values = new ContentValues();
				values.put("id", bean.getId());
				values.put("name", bean.getName());
				values.put("creator", bean.getCreator());
				values.put("type", bean.getType().getValue());
				values.put("level", bean.getLevel());
				values.put("valid_flag", bean.getValidFlag());
				values.put("count", bean.getMemberCount());
				values.put("member_tt", bean.getMemberTimeTag());
				values.put("introduce", bean.getIntroduce());
				values.put("announcement", bean.getAnnouncement());
				values.put("config", bean.getConfig());
				values.put("timetag", bean.getTimeTag());
				values.put("extension", bean.getExtension());
				values.put("create_time", bean.getCreateTime());
				values.put("join_mode", bean.getVerifyType().getValue());
				values.put("member_flag", bean.getMemberFlag());
				values.put("ext_server", bean.getExtServer());
				values.put("bits", bean.getBits());
				values.put("icon", bean.getIcon());
				values.put("be_invite_mode", bean.getTeamBeInviteMode().getValue());
				values.put("invite_mode", bean.getTeamInviteMode().getValue());
				values.put("update_tinfo_mode", bean.getTeamUpdateMode().getValue());
				values.put("update_custom_mode", bean.getTeamExtensionUpdateMode().getValue());
				values.put("all_mute", bean.getMuteMode().getValue());

				// Uses replace rather than insert, so saving a team id that is already stored
				// overwrites its row instead of failing on the conflict.
				db.replace(table, null, values);
			}
			// The transaction is marked successful only after every row of the window is written;
			// if any getter or replace throws, endTransaction runs without this mark.
			db.setTransactionSuccessful();
		} catch (Throwable tr) {
			Logger.e(TAG, "saveTeamsV2 error" + tr, tr);
			// The error is logged and rethrown, so saveTeams stops at the failing window and
			// notifySearchPlugin below never runs for it.
			throw tr;
		} finally {
			// An error from endTransaction is only logged, so it cannot replace the rethrown
			// original throwable.
			try {
				if (db != null) {
					db.endTransaction();
				}
			} catch (Throwable e) {
				Logger.e(TAG, "saveTeamsV2 endTransaction error", e);
			}
		}

		// Called once per window, so saving 450 teams notifies the search manager three times.
		notifySearchPlugin();
	}

	/**
	 * Returns null when search is disabled or any throwable is caught; otherwise it re-reads rows
	 * for the ids of teamList through queryTeamListById and does not return the passed beans
	 * themselves.
	 */
	public static ArrayList<SuperTeam> findExisted(List<SuperTeamInfo> teamList, String orderSql) {
		try {
			if (SearchManager.getInstance().isEnabled()) {
				List<String> teamIds = CollectionUtils.transform(teamList, new CollectionUtils.Transformer<SuperTeamInfo, String>() {
					@Override
					public String transform(SuperTeamInfo bean) {
						return bean.getId();
					}
				});
				return queryTeamListById(teamIds, orderSql);
			}
			return null;
		} catch (Throwable e) {
			Logger.e(TAG, "findExisted catch Throwable", e);
			return null;
		}
	}

	/**
	 * Catches every throwable so a failing search component only leads to a log entry and never
	 * reaches the caller that saved the data.
	 */
	public static void notifySearchPlugin() {
		try {
			if (SearchManager.getInstance().isEnabled()) {
				SearchManager.getInstance().notifyDataChanged();
			}
		} catch (Throwable e) {
			Logger.e(TAG, "notifySearchPlugin catch Throwable", e);
		}
	}

	// ////////////////////////////////////群组-查询所有有效群/////////////////////////////////////////////////////////////////////////
	public static ArrayList<SuperTeam> queryAllSuperTeams() {
		return queryAllTeams("super_team");
	}

	public static SuperTeamInfo querySuperTeam(String tid) {
		return queryTeam(tid, "super_team");
	}

	/**
	 * Finds one row by id with no flag filter, so a team that deleteTeam or quitTeam has marked is
	 * still returned; when no row matches the result is null. The column order must match what
	 * SuperTeamDBHelper.teamFromCursor reads.
	 */
	public static SuperTeamInfo queryTeam(String tid, String table) {
		String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from "
				+ table + " where id='" + SqlEscaper.escape(tid) + "'";
		Cursor cursor = database().rawQuery(sql);

		SuperTeamInfo info = null;
		if (cursor != null) {
			// Only the first matching row is mapped.
			if (cursor.moveToNext()) {
				info = SuperTeamDBHelper.teamFromCursor(cursor);
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		Logger.d(TAG, "query team id = " + tid + ", team = " + info);

		return info;
	}

	public static void updateTeamMemberTimeTag(String tid, long timetag) {
		updateTeamMemberTimeTag("super_team", tid, timetag);
	}

	/**
	 * Only the table name is formatted into the SQL text; timetag and tid are bound as arguments.
	 * If no row has that id, nothing changes and no error is raised; database errors are logged
	 * and rethrown.
	 */
	public static void updateTeamMemberTimeTag(String table, String tid, long timetag) {
		try {
			String sql = String.format("UPDATE %s SET %s=? WHERE %s=?", table, "member_tt", "id");
			Object[] args = new Object[]{timetag, tid};
			database().execSQL(sql, args);
			Logger.d(TAG, "updateTeamMemberTimeTag team id = " + tid + ", timeTag = " + timetag);
		} catch (Throwable tr) {
			Logger.e(TAG, "updateTeamMemberTimeTag error", tr);
			throw tr;
		}
	}

	public static ArrayList<SuperTeam> queryAllTeams() {
		return queryAllTeams("super_team");
	}

	/**
	 * Returns teams whose valid_flag and member_flag both cast to the integer 1, so a value stored
	 * as the text '1' matches as well.
	 */
	public static ArrayList<SuperTeam> queryAllTeams(String table) {
		ArrayList<SuperTeam> list = new ArrayList<>();
		String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from "
				+ table + " where CAST(valid_flag AS INTEGER)= 1 and CAST(member_flag AS INTEGER)= 1 ";
		list = SuperTeamDBHelper.queryTeamsInternal(database(), sql, "queryAllTeams super v2 size = ");
		return list;
	}


	// ////////////////////////////////////群组-查询我所属的所有有效群(valid_flag=1,member_flag=1)////////////////////////////////////////////////////////////////
	public static List<SuperTeam> queryAllMyTeams() {
		return queryAllMyTeams("super_team");
	}

	/**
	 * Limits the result to valid, joined teams whose creator column equals the account from
	 * AccountInfo.getAccount().
	 */
	public static List<SuperTeam> queryAllMyTeams(String table) {
		List<SuperTeam> list = new ArrayList<>();
		String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from "
				+ table + " where creator='" + SqlEscaper.escape(AccountInfo.getAccount()) + "' AND CAST(valid_flag AS INTEGER)= 1 AND CAST(member_flag AS INTEGER)= 1 ";
		list = SuperTeamDBHelper.queryTeamsInternal(database(), sql, "queryAllMyTeams super v2 size = ");
		return list;
	}

	// ////////////////////////////////////群组-查询当前有效群数量////////////////////////////////////////////////////////////////
	public static int queryTeamCount() {
		// Always counts the fixed super_team table and needs both flags equal to 1; a null cursor
		// or an empty result leaves the count at 0.
		String sql = "SELECT COUNT(*) from super_team where CAST(valid_flag AS INTEGER)= 1 and CAST(member_flag AS INTEGER)= 1";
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
		Logger.d(TAG, "query team count = " + count);

		return count;
	}

	// ////////////////////////////////////群组-根据tid查询群名字////////////////////////////////////////////////////////////////
	public static String queryTeamName(String tid) {
		String str = null;
		// No flag filter, so the names of deleted or quit teams are still found; null when no row
		// matches.
		String sql = "SELECT name from super_team where id='" + SqlEscaper.escape(tid) + "'";
		Cursor cursor = database().rawQuery(sql);

		if (cursor != null) {
			if (cursor.moveToNext()) {
				str = cursor.getString(0);
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		Logger.d(TAG, "query team name id = " + tid + ", name = " + str);

		return str;
	}

	/**
	 * 查询超大群列表（带rowid）
	 */
	public static ArrayList<SuperTeamRowInfo> querySuperTeamsByRowId(String table, long startRowid, long endRowid) {
		// A negative start is clamped to 0 and a non-positive end means no upper bound, so (-5, 0)
		// scans rowids 0 through Long.MAX_VALUE; both bounds are inclusive.
		startRowid = Math.max(0, startRowid);
		endRowid = endRowid > 0 ? endRowid : Long.MAX_VALUE;

		StringBuilder builder = new StringBuilder();
		builder.append("SELECT rowid,id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute FROM ")
			.append(table)
			// 我的群
			.append(" WHERE CAST(valid_flag AS INTEGER) = 1 AND CAST(member_flag AS INTEGER) = 1")
			// rowid
			.append(" AND rowid >= ").append(startRowid)
			.append(" AND rowid <= ").append(endRowid);

		// The column list starts with rowid ahead of the usual team columns, which shifts every
		// team column by one, so this query must use the rowid-aware mapper and not
		// queryTeamsInternal.
		return SuperTeamDBHelper.queryTeamsInternalWithRowId(database(), builder.toString(), "query all teams size = ", true);
	}

	public static ArrayList<SuperTeam> querySuperTeamListById(List<String> teamIdList) {
		return queryTeamListById(teamIdList, "super_team");
	}

	public static ArrayList<SuperTeam> queryTeamListById(List<String> teamIdList, String table) {
		ArrayList<SuperTeam> list = new ArrayList<>();
		// The empty check is required: with no ids the bracket trimming below would cut into the
		// opening "('" and leave "in )", which is invalid SQL.
		if (teamIdList == null || teamIdList.isEmpty()) {
			return list;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from ")
			.append(table)
			.append(" where id in ('");
		for (String id : teamIdList) {
			sb.append(SqlEscaper.escape(id));
			sb.append("','");
		}
		// Each id is followed by "','" and the last two characters are then replaced with ")": ids
		// a and b give in ('a','b','' and then in ('a','b'). No flag filter is applied.
		sb.replace(sb.length() - 2, sb.length(), ")");

		list = SuperTeamDBHelper.queryTeamsInternal(database(), sb.toString(), "query super v2 team list by id size = ");
		return list;
	}

	/**
	 * Every requested id becomes a key, and ids with no stored row keep a null value, so callers
	 * can tell a missing team apart from an id they never asked for; duplicate ids collapse into
	 * one key.
	 */
	public static Map<String, SuperTeamInfo> queryTeamMapByIdWithNull(Collection<String> idList, String table) {
		Map<String, SuperTeamInfo> map = new HashMap<>();
		if (idList == null || idList.isEmpty()) {
			return map;
		}

		// 初始化
		for (String teamId : idList) {
			map.put(teamId, null);
		}

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from ")
			.append(table)
			.append(" where id in ('");
		for (String teamId : idList) {
			sb.append(SqlEscaper.escape(teamId));
			sb.append("','");
		}
		sb.replace(sb.length() - 2, sb.length(), ")");

		List<SuperTeam> list = SuperTeamDBHelper.queryTeamsInternal(database(), sb.toString(), "query super team list by id size = ");

		// 填充结果
		for (SuperTeam team : list) {
			// Overwrites the null placeholders with found rows. The cast needs queryTeamsInternal
			// to build SuperTeamInfo objects; any other SuperTeam subtype would throw
			// ClassCastException.
			map.put(team.getId(), (SuperTeamInfo) team);
		}
		Logger.d(TAG, "query super team map by id with null size = " + map.size());

		return map;
	}


	/**
	 * Runs the same in (...) query as queryTeamMapByIdWithNull, but the map only gets keys for the
	 * rows that were actually found.
	 */
	public static Map<String, SuperTeamInfo> queryTeamMapById(Collection<String> idList, String table) {
		Map<String, SuperTeamInfo> map = new HashMap<>();

		if (idList == null || idList.isEmpty()) {
			return map;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from ")
			.append(table)
			.append(" where id in ('");

		for (String id : idList) {
			sb.append(SqlEscaper.escape(id));
			sb.append("','");
		}
		sb.replace(sb.length() - 2, sb.length(), ")");

		List<SuperTeam> list = SuperTeamDBHelper.queryTeamsInternal(database(), sb.toString(), "queryTeamMapById super v2 size = ");

		for(SuperTeam team: list) {
			map.put(team.getId(), (SuperTeamInfo) team);
		}

		return map;
	}
	// ////////////////////////////////////群组-删除群信息db////////////////////////////////////////////////////////////////
	public static void deleteSuperTeam(String tid) {
		deleteTeam(tid, "super_team");
	}

	/**
	 * Sets valid_flag to 0 and keeps the row, so queries filtering on valid_flag = 1 skip the team
	 * while queryTeam, queryTeamListById and queryAllTeamId still return it. Errors are logged and
	 * rethrown.
	 */
	public static void deleteTeam(String tid, String table) {
		try {
			String sql = String.format("UPDATE %s SET %s=? WHERE %s=?", table, "valid_flag", "id");
			Object[] obj = new Object[]{0, tid};
			database().execSQL(sql, obj);
			Logger.d(TAG, "delete team id = " + tid);
		} catch (Throwable tr) {
			Logger.e(TAG, "deleteTeam error", tr);
			throw tr;
		}
	}

	// ////////////////////////////////////群组-退群flag////////////////////////////////////////////////////////////////
	public static void quitSuperTeam(String tid) {
		quitTeam(tid, "super_team");
	}

	/**
	 * Sets member_flag to 0 and leaves valid_flag as it is, so queryAllTeams, isMyTeam and
	 * queryTeamCount drop the team while isValidTeam can still return true for it.
	 */
	public static void quitTeam(String tid, String table) {
		try {
			String sql = String.format("UPDATE %s SET %s=? WHERE %s=?", table, "member_flag", "id");
			Object[] obj = new Object[]{0, tid};
			database().execSQL(sql, obj);
			Logger.d(TAG, "quit team id = " + tid);
		} catch (Throwable tr) {
			Logger.e(TAG, "quitTeam error", tr);
			throw tr;
		}
	}

	// ////////////////////////////////////群组-清空db群信息////////////////////////////////////////////////////////////////
	public static void clearAllSuperTeams() {
		clearAllTeams("super_team");
	}

	/**
	 * Removes every row of the given table, unlike deleteTeam and quitTeam, which only change
	 * flags; errors are logged and rethrown.
	 */
	public static void clearAllTeams(String table) {
		try {
			String str = "DELETE FROM " + table;
			database().execSQL(str);
			Logger.d(TAG, "clear all teams");
		} catch (Throwable tr) {
			Logger.e(TAG, "clearAllTeams error", tr);
			throw tr;
		}
	}

	// ////////////////////////////////////群组-获取所有群id////////////////////////////////////////////////////////////////
	public static List<String> queryAllSuperTeamId() {
		return queryAllTeamId("super_team");
	}

	/**
	 * Returns the ids of all rows whatever their valid_flag or member_flag, in the order the
	 * database yields them.
	 */
	public static List<String> queryAllTeamId(String table) {
		String sql = "SELECT id from " + table;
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

		return list;
	}

	// ////////////////////////////////////群组-查询群成员的时间戳////////////////////////////////////////////////////////////////
	public static long queryMemberTimetag(String tid) {
		long timetag = 0;
		// Reads the member_tt value written by saveTeams or updateTeamMemberTimeTag; when no row
		// matches, the result stays 0.
		String sql = "SELECT member_tt from super_team where id='" + SqlEscaper.escape(tid) + "'";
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

	// ////////////////////////////////////群组成员-查询群成员id列表////////////////////////////////////////////////////////////////
	public static Set<String> queryMemberAccountList(String tid) {
		// The accounts go into a HashSet, so the ORDER BY join_time in the SQL has no effect on
		// the iteration order of the returned set.
		Set<String> set = new HashSet<>();
		String sql = "SELECT account from super_tuser where tid='" + SqlEscaper.escape(tid) + "' and CAST(valid AS INTEGER)=1 ORDER BY join_time ASC";
		Cursor cursor = database().rawQuery(sql);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				set.add(cursor.getString(0));
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		Logger.d(TAG, "query member account list , tid = " + tid + " , account size = " + set.size());

		return set;
	}

	// ////////////////////////////////////群组-清空群成员////////////////////////////////////////////////////////////////
	public static void clearTeamMembers(String tid) {
		// The cached member time tag is reset to 0 before the update, so the reset stays in place
		// even if the update below throws. Errors from the update are logged and rethrown.
		LoginDataCache.setTeamMemberTimeTag(tid, 0L);
		try {
			String sql = String.format("UPDATE %s SET %s=? WHERE %s=?", "super_tuser", "valid", "tid");
			Object[] obj = new Object[]{0, tid};
			database().execSQL(sql, obj);
			Logger.d(TAG, "clear team  member, tid is " + tid);
		} catch (Throwable tr) {
			Logger.e(TAG, "clearTeamMembers error", tr);
			throw tr;
		}
	}

	/**
	 * 清空当前账号下超大群成员
	 *
	 * @return 0 表示成功，-1 表示数据库账号与当前账号不一致
	 */
	public static int clearTeamMembers(boolean deleteMySelf, List<String> tidList) {

		// A null or empty team list returns 0 without checking the account or deleting anything.
		if(tidList == null || tidList.isEmpty()) {
			return 0;
		}

		StringBuilder sbuilder = new StringBuilder();
		sbuilder.append("DELETE FROM super_tuser WHERE ");

		// With deleteMySelf false, the current account's rows are kept: account me and teams t1,
		// t2 give DELETE FROM super_tuser WHERE account!='me' AND tid in ('t1','t2').
		if(!deleteMySelf) {
			final String myAccountId = AccountInfo.getAccount();
			sbuilder.append("account!='").append(SqlEscaper.escape(myAccountId)).append("' AND ");
		}

		sbuilder.append("tid in ('");
		for (String id : tidList) {
			sbuilder.append(SqlEscaper.escape(id));
			sbuilder.append("','");
		}
		sbuilder.replace(sbuilder.length() - 2, sbuilder.length(), ")");

		// The delete only runs when the uid of the open database equals the current account. On a
		// mismatch or a null account, -1 is returned and the table is left untouched, even though
		// the SQL was already built.
		String account = AccountInfo.getAccount();
		String uid = database().getUid();
		if (account == null || !account.equals(uid)) {
			Logger.d(TAG, "clearSuperTeamMembers, account not match, db uid=" + uid + ", cache uid=" + account);
			return -1;
		}

		Logger.d(TAG, "clearSuperTeamMembers, account match, db uid=" + uid + ", cache uid=" + account);
		database().execSQL(sbuilder.toString());
		Logger.d(TAG, String.format("clear team members, tidList: %s", CollectionUtils.toLogString(tidList)));
		return 0;
	}

	// ////////////////////////////////////群组成员-查询自己的群成员bits////////////////////////////////////////////////////////////////
	public static long getMemberBits(String tid) {
		long bits = 0;
		// Reads bits from the current account's row in the team without checking valid; 0 when no
		// row matches.
		String sql = "SELECT bits FROM super_tuser where tid='" + SqlEscaper.escape(tid) + "' and account='" + SqlEscaper.escape(AccountInfo.getAccount()) + "'";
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
	 * Maps each team id where the current account has a member row to the mute mode that
	 * TeamDBHelperV2 derives from that row's bits; rows are not filtered on valid.
	 */
	public static Map<String, V2NIMTeamMessageMuteMode> getAllMyMemberBits() {
		Map<String, V2NIMTeamMessageMuteMode> bitMap = new HashMap<>();
		String account = AccountInfo.getAccount();
		String sql = "SELECT tid,bits from super_tuser where account = ? ";
		String[] params = {account};
		Logger.d(TAG, "getAllMyMemberBits sql = " + sql);

		try (Cursor cursor = database().rawQuery(sql, params)) {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					bitMap.put(cursor.getString(0), TeamDBHelperV2.getV2NIMTeamMessageMuteMode(cursor.getLong(1)));
				}
			}
		}
		return bitMap;
	}

	public static Map<String, V2NIMTeamMessageMuteMode> getMemberBitsByTeamIds(List<String> teamIdList) {
		Map<String, V2NIMTeamMessageMuteMode> bitMap = new HashMap<>();

		if (teamIdList == null || teamIdList.isEmpty()) {
			return bitMap;
		}

		// Hands CollectionUtils.forEachBatch a batch size of 200; each callback queries its own
		// batch of ids and adds its results to the shared bitMap.
		CollectionUtils.forEachBatch(teamIdList, 200, ids -> {
			getMemberBitsByTeamIds(ids, bitMap);
		});

		return bitMap;
	}

	/**
	 * The account is bound first and is followed by one placeholder per team id, so a batch of 200
	 * ids binds 201 values in the same order as the ? marks.
	 */
	private static void getMemberBitsByTeamIds(Collection<String> teamIdList, Map<String, V2NIMTeamMessageMuteMode> bitMap) {
		if(teamIdList == null || teamIdList.isEmpty()) {
			return;
		}

		// Build SQL with placeholders for IN clause
		StringBuilder sbuilder = new StringBuilder("SELECT tid,bits from super_tuser where account = ? and tid in (");
		sbuilder.append(generatePlaceholders(teamIdList.size()));
		sbuilder.append(")");

		// Prepare parameters
		String account = AccountInfo.getAccount();
		String[] params = new String[teamIdList.size() + 1];
		params[0] = account;
		int i = 1;
		for (String teamId : teamIdList) {
			params[i++] = teamId;
		}

		Logger.d(TAG, "getMemberBitsByTeamIds sql = " + sbuilder);
		try (Cursor cursor = database().rawQuery(sbuilder.toString(), params)) {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					bitMap.put(cursor.getString(0), TeamDBHelperV2.getV2NIMTeamMessageMuteMode(cursor.getLong(1)));
				}
			}
		}
	}

	/**
	 * Joins count question marks with commas, so 3 gives "?,?,?" and 0 gives an empty string;
	 * every caller returns early on an empty collection before reaching this.
	 */
	private static String generatePlaceholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}


	// ////////////////////////////////////群组成员-查询群成员列表////////////////////////////////////////////////////////////////
	/**
	 * 根据服务端同步下来的超大群成员列表查找出对应的member并返回
	 *
	 * @param serverTeamMembers 服务端同步下来的超大群成员列表
	 * @return 本地数据库中按 tid,account 查到的成员列表
	 */
	public static List<SuperTeamMemberInfo> queryMemberListByServerTeamMembers(List<SuperTeamMemberInfo> serverTeamMembers) {
		List<SuperTeamMemberInfo> superTeamMemberInfos = new ArrayList<>();

		if (serverTeamMembers == null || serverTeamMembers.isEmpty()) {
			return superTeamMemberInfos;
		}

		// 100 pairs per query means at most 200 bound parameters per statement, because each pair
		// binds tid and account.
		final int SPLIT_COUNT = 100;
		int size = serverTeamMembers.size();

		Logger.log("superTeam queryMemberListByServerTeamMembers memberList.size = " + size);

		if (size <= SPLIT_COUNT) {
			queryMemberListByServerTeamMembers(serverTeamMembers, superTeamMemberInfos);
		} else {
			// For 250 members, circle = 2 and mod = 50, which gives the sublists [0,100),
			// [100,200) and then [200,250) for the remainder. All batches append to one result
			// list. Pairs with no stored row add nothing, and stored rows are not filtered on
			// valid.
			int circle = size / SPLIT_COUNT;
			int mod = size % SPLIT_COUNT;

			//分批查询
			for (int i = 0; i < circle; i++) {
				int fromIndex = i * SPLIT_COUNT;
				int toIndex = fromIndex + SPLIT_COUNT;
				List<SuperTeamMemberInfo> list = serverTeamMembers.subList(fromIndex, toIndex);
				Logger.logFormat("superTeam queryMemberListByServerTeamMembers for i = %d,fromIndex = %d,toIndex = %d", i, fromIndex, toIndex);
				queryMemberListByServerTeamMembers(list, superTeamMemberInfos);
			}

			// 最后一批查询余数
			if (mod > 0) {
				int lastFromIndex = circle * SPLIT_COUNT;
				int lastToIndex = lastFromIndex + mod;
				List<SuperTeamMemberInfo> lastList = serverTeamMembers.subList(lastFromIndex, lastToIndex);
				Logger.logFormat("superTeam queryMemberListByServerTeamMembers lastFromIndex = %d,lastToIndex = %d", lastFromIndex, lastToIndex);
				queryMemberListByServerTeamMembers(lastList, superTeamMemberInfos);
			}
		}
		Logger.d(TAG, "superTeam queryMemberListByServerTeamMembers , result size = " + superTeamMemberInfos.size());
		return superTeamMemberInfos;
	}

	/**
	 * Builds (tid = ? AND account = ?) OR ... with the parameters laid out as tid0, acc0, tid1,
	 * acc1, then appends the mapped rows to the shared list and returns that same list.
	 */
	private static List<SuperTeamMemberInfo> queryMemberListByServerTeamMembers(List<SuperTeamMemberInfo> serverTeamMemberInfo, List<SuperTeamMemberInfo> superTeamMemberInfos) {
		if (serverTeamMemberInfo == null || serverTeamMemberInfo.isEmpty()) {
			return superTeamMemberInfos;
		}

		String[] params = new String[serverTeamMemberInfo.size() * 2];
		StringBuilder sbuilder = new StringBuilder();

		for (int i = 0; i < serverTeamMemberInfo.size(); i++) {
			if (i != 0) {
				sbuilder.append(" OR ");
			}
			sbuilder.append("(tid = ? AND account = ?)");

			SuperTeamMemberInfo superTeamMemberInfo = serverTeamMemberInfo.get(i);
			params[i * 2] = superTeamMemberInfo.getTid();
			params[i * 2 + 1] = superTeamMemberInfo.getAccount();
		}
		String str = "SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser where " + sbuilder;
		Logger.log("superTeam queryMemberListByServerTeamMembers sql = " + str);

		// 查数据库
		Cursor cursor = database().rawQuery(str, params);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				SuperTeamMemberInfo superTeamMemberInfo = memberFromCursor(cursor);
				superTeamMemberInfos.add(superTeamMemberInfo);
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}

		Logger.logFormat("superTeam queryMemberListByServerTeamMembers result", superTeamMemberInfos);

		return superTeamMemberInfos;
	}

	public static SuperTeamMemberInfo queryTeamMember(String tid, String account) {
		SuperTeamMemberInfo member = null;
		// Returns the row for one tid and account whether valid or not, or null when none exists.
		String sql = "SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser where tid='" + SqlEscaper.escape(tid) + "' and account='" + SqlEscaper.escape(account) + "'";
		Cursor cursor = database().rawQuery(sql);

		if (cursor != null) {
			if (cursor.moveToNext()) {
				member = memberFromCursor(cursor);
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		Logger.d(TAG, "query member , tid = " + tid + " , account = " + account + " , member = " + member);

		return member;
	}

	public static List<SuperTeamMemberInfo> queryTeamMembers(String tid, List<String> accounts) {
		// Null or empty accounts give an empty list without a query. Only valid rows are returned,
		// accounts with no valid row are left out, and the order follows the database, not the
		// accounts list.
		List<SuperTeamMemberInfo> members = new ArrayList<>(accounts != null ? accounts.size() : 0);

		if (!CollectionUtils.isEmpty(accounts)) {
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser where tid='" + SqlEscaper.escape(tid) + "' and CAST(valid AS INTEGER)=1 and account in('");
			for (String account : accounts) {
				sb.append(SqlEscaper.escape(account));
				sb.append("','");
			}
			sb.replace(sb.length() - 2, sb.length(), ")");

			Cursor cursor = database().rawQuery(sb.toString());
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SuperTeamMemberInfo member = memberFromCursor(cursor);
					members.add(member);
				}
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return members;
	}

	public static List<SuperTeamMemberInfo> queryMemberByIds(String tid, List<String> accounts) {
		if(CollectionUtils.isEmpty(accounts)) {
			return new ArrayList<>();
		}

		List<SuperTeamMemberInfo> members = new ArrayList<>(accounts.size());

		if (!CollectionUtils.isEmpty(accounts)) {
			StringBuilder sb = new StringBuilder();
			// Same in ('a','b') construction as queryTeamMembers but with no valid filter, so
			// members removed by deleteTeamMember or deleteTeamMembers are included.
			sb.append("SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser where tid='" + SqlEscaper.escape(tid) + "' and account in('");
			for (String account : accounts) {
				sb.append(SqlEscaper.escape(account));
				sb.append("','");
			}
			sb.replace(sb.length() - 2, sb.length(), ")");

			Cursor cursor = database().rawQuery(sb.toString());
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SuperTeamMemberInfo member = memberFromCursor(cursor);
					members.add(member);
				}
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return members;
	}

	public static Map<String, SuperTeamMemberInfo> queryMemberMapByAccids(String tid, List<String> accounts) {
		Map<String, SuperTeamMemberInfo> map = new HashMap<>();

		if (!CollectionUtils.isEmpty(accounts)) {
			StringBuilder sb = new StringBuilder();
			// Only valid rows are mapped, keyed by account; if two rows share an account, the
			// later one overwrites the earlier.
			sb.append("SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser where tid='" + SqlEscaper.escape(tid) + "' and CAST(valid AS INTEGER)=1 and account in('");
			for (String account : accounts) {
				sb.append(SqlEscaper.escape(account));
				sb.append("','");
			}
			sb.replace(sb.length() - 2, sb.length(), ")");

			Cursor cursor = database().rawQuery(sb.toString());
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SuperTeamMemberInfo member = memberFromCursor(cursor);
					map.put(member.getAccount(), member);
				}
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return map;
	}

	public static ArrayList<SuperTeamMemberInfo> queryMemberList(String tid) {
		ArrayList<SuperTeamMemberInfo> list = new ArrayList<>();
		// All valid members of the team in ascending join_time order.
		String sql = "SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser where tid='" + SqlEscaper.escape(tid) + "' and CAST(valid AS INTEGER)=1 ORDER BY join_time ASC";
		Cursor cursor = database().rawQuery(sql);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(memberFromCursor(cursor));
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		Logger.d(TAG, "query member list , tid = " + tid + " , member size = " + list.size());

		return list;
	}

	public static ArrayList<SuperTeamMemberInfo> queryMemberList(String tid, int offset, int limit) {
		ArrayList<SuperTeamMemberInfo> list = new ArrayList<>();
		// limit and offset are appended as numbers: offset 40 with limit 20 returns the 41st to
		// 60th valid members by join time.
		String sql = "SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser where tid='" + SqlEscaper.escape(tid) + "' and CAST(valid AS INTEGER)=1 ORDER BY join_time ASC limit " + limit + " offset " + offset;
		Cursor cursor = database().rawQuery(sql);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(memberFromCursor(cursor));
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		Logger.d(TAG, "query member list , tid = " + tid + " , member size = " + list.size());

		return list;
	}
	// ////////////////////////////////////群组成员-查询群成员个数////////////////////////////////////////////////////////////////
	public static int queryMemberCount(String tid) {
		int count = 0;
		// Counts valid member rows only; 0 when the cursor is null.
		String sql = "SELECT COUNT(*) from super_tuser where tid='" + SqlEscaper.escape(tid) + "' and CAST(valid AS INTEGER)=1";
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
	// ////////////////////////////////////群组成员-查询群禁言成员////////////////////////////////////////////////////////////////
	/**
	 * 获取超大群禁言群成员列表
	 */
	public static ArrayList<SuperTeamMember> queryMutedMemberList(String tid) {
		ArrayList<SuperTeamMember> list = new ArrayList<>();
		// Both valid and mute must cast to 1; insertBatchTeamMembers, muteTeamMember and
		// muteTeamMembers write mute as 1 or 0.
		String sql = "SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser where tid='" + SqlEscaper.escape(tid) + "' and CAST(valid AS INTEGER)=1 and CAST(mute AS INTEGER)=1";
		Cursor cursor = database().rawQuery(sql);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(memberFromCursor(cursor));
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}

		return list;
	}

	// ////////////////////////////////////群组成员-更新/插入群成员////////////////////////////////////////////////////////////////
	public static void saveTeamMember(SuperTeamMemberInfo member) {
		// Wraps one member in a list so it goes through the same windowed, transactional insert as
		// bulk saves.
		List<SuperTeamMemberInfo> list = new ArrayList<>(1);
		list.add(member);
		saveTeamMembers(list);
	}

	public static void saveTeamMembers(List<SuperTeamMemberInfo> list) {
		saveTeamMembersB(list);
	}

	/**
	 * Uses the same 200-row windows as saveTeams: 450 members are inserted as [0,200), [200,400)
	 * and [400,450), each in its own transaction. An empty list runs no window but still logs
	 * count=0.
	 */
	public static void saveTeamMembersB(List<SuperTeamMemberInfo> list) {
		if (list == null) {
			return;
		}
		int size = list.size();
		int len = 200;
		int last = 0;
		int cur = len;
		while (last < size) {
			List<SuperTeamMemberInfo> saveList = list.subList(last, Math.min(cur, size));
			insertBatchTeamMembers(saveList);
			last = cur;
			cur += len;
		}
		Logger.d(TAG, "save team members: count=" + list.size());
	}

	/**
	 * Exceptions are caught and logged, not rethrown, so a failed window ends its transaction
	 * without the success mark and saveTeamMembersB goes on with the next window.
	 */
	private static void insertBatchTeamMembers(List<SuperTeamMemberInfo> list) {
		try {
			database().beginTransaction();
			for (SuperTeamMemberInfo bean : list) {
				ContentValues values = new ContentValues();
				values.put("tid", bean.getTid());
				values.put("account", bean.getAccount());
				values.put("type", bean.getType().getValue());
				values.put("nick", bean.getTeamNick());
				values.put("bits", bean.getBits());
				values.put("join_time", bean.getJoinTime());
				values.put("valid", bean.getValid());
				values.put("custom", bean.getExtension());
				// Stored as 1 or 0 so that the CAST(mute AS INTEGER)=1 filters match muted
				// members.
				values.put("mute", bean.isMute() ? 1 : 0);
				values.put("invitor_accid", bean.getInvitorAccid());
				values.put("update_time", bean.getUpdateTime());
				values.put("follow_account_ids", bean.getFollowAccountIds());
				database().insert("super_tuser", null, values);
			}
			database().setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, "insertBatchTeamMembers " + CollectionUtils.toLogString(list), e);
		} finally {
			database().endTransaction();
		}
	}

	/**
	 * Wraps saveTeamMembers and deleteTeamMemberDirect in one outer transaction so the additions
	 * and removals are grouped; any throwable is logged and not passed to the caller.
	 */
	public static void refreshAllTeamMembers(String tid, List<SuperTeamMemberInfo> add, List<SuperTeamMemberInfo> delete) {
		database().beginTransaction();
		try {
			saveTeamMembers(add);
			// Runs after the save, so an account in both lists for this tid ends with no row at
			// all.
			deleteTeamMemberDirect(tid, delete);
			database().setTransactionSuccessful();
		} catch (Throwable tr) {
			Logger.e(TAG, "refreshAllTeamMembers error", tr);
		} finally {
			database().endTransaction();
		}

	}

	public static void deleteTeamMember(String tid, String account) {
		try {
			// Sets valid to 0 for one member and keeps the row, so valid-filtered queries skip it
			// while queryTeamMember and getMemberType still read it. Errors are logged and
			// rethrown.
			String sql = String.format("UPDATE %s SET %s=? WHERE %s=? and %s=?", "super_tuser", "valid", "tid", "account");
			Object[] obj = new Object[]{0, tid, account};
			database().execSQL(sql, obj);
			Logger.d(TAG, String.format("delete team member tid: %s, account: %s", tid, account));
		} catch (Throwable tr) {
			Logger.e(TAG, "deleteTeamMember error", tr);
			throw tr;
		}
	}


	/**
	 * 删除群成员（软删除，valid 置为 0）
	 */
	public static void deleteTeamMembers(String tid, List<String> accountList) {

		// 参数校验
		if (TextUtils.isEmpty(tid)
				|| CollectionUtils.isEmpty(accountList)) {
			// Nothing is written for an empty tid or an empty account list.
			return;
		}

		// One update per account runs inside a single transaction; a failure is only logged at
		// debug level and the transaction ends without the success mark. When no database is
		// available, nothing happens.
		NimDatabase db = database();
		if (db != null) {
			db.beginTransaction();
			try {
				String table = "super_tuser";

				for (String account : accountList) {
					String[] args = {tid, account};

					ContentValues values = new ContentValues();
					values.put("valid", 0);
					db.update(table, values, "tid=? and account=?", args);
				}
				db.setTransactionSuccessful();
			} catch (Throwable tr) {
				Logger.d("superTeam deleteTeamMembers tid=" + tid + " accounts=" + accountList, tr);
			} finally {
				db.endTransaction();
			}
		}
	}

	public static void deleteTeamMemberDirect(String tid, List<SuperTeamMemberInfo> accounts) {
		// Removes rows with statements of the form DELETE FROM super_tuser WHERE tid='t' AND (
		// account='a' OR account='b').
		String deleteSql = "DELETE FROM super_tuser WHERE tid='" + SqlEscaper.escape(tid) + "' AND (";
		StringBuilder deleteBuilder = new StringBuilder();

		for (SuperTeamMemberInfo member : accounts) {
			if (deleteBuilder.length() != 0) {
				deleteBuilder.append(" OR account='");
			} else {
				deleteBuilder.append(" account='");
			}
			deleteBuilder.append(SqlEscaper.escape(member.getAccount())).append("'");
			// Once the OR list passes 10000 characters, the parenthesis is closed, the statement
			// runs and a new builder starts; because that builder is empty, the next account
			// starts again with " account=" and no OR.
			if (deleteBuilder.length() > 10000) {
				deleteBuilder.append(")");
				database().execSQL(deleteSql + deleteBuilder);
				deleteBuilder = new StringBuilder();
			}
		}

		// Sends whatever is left; with an empty accounts list the builder stays empty and no
		// statement runs.
		if (deleteBuilder.length() > 0) {
			deleteBuilder.append(")");
			database().execSQL(deleteSql + deleteBuilder);
		}

		Logger.d(TAG, String.format("delete team member direct tid: %s, memberList: %s", tid, CollectionUtils.toLogString(accounts)));
	}

	public static TeamMemberType getMemberType(String tid, String account) {
		// Reads the type of the tid and account row regardless of valid; with no row, 0 is passed
		// to TeamMemberType.typeOfValue.
		String sql = "SELECT type FROM super_tuser where tid='" + SqlEscaper.escape(tid) + "' and account='" + SqlEscaper.escape(account) + "'";
		Cursor cursor = database().rawQuery(sql);

		int type = 0;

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

	public static void muteTeamMember(String tid, String account, boolean mute) {
		try {
			// Binds 1 or 0 for mute and then tid and account, and touches at most the rows for
			// that pair; errors are logged and rethrown.
			String sql = String.format("UPDATE %s SET %s=? WHERE %s=? and %s=?", "super_tuser", "mute", "tid", "account");
			Object[] obj = new Object[]{mute ? 1 : 0, tid, account};
			database().execSQL(sql, obj);
			Logger.d(TAG, String.format("mute team member, tid=%s, account=%s, mute=%s", tid, account, mute));
		} catch (Throwable tr) {
			Logger.e(TAG, "muteTeamMember error", tr);
			throw tr;
		}
	}

	/**
	 * Updates many accounts in one statement with the same in ('a','b') trimming as the id
	 * queries, for example update super_tuser set mute=1 where tid='t' and account in ('a','b')
	 * for accounts a, b and toMute true.
	 */
	public static void muteTeamMembers(String tid, List<String> accounts, boolean toMute) {
		StringBuilder sb = new StringBuilder();
		sb.append("update super_tuser set mute=");
		sb.append(toMute ? 1 : 0);
		sb.append(" where tid='");
		sb.append(SqlEscaper.escape(tid));
		sb.append("' and account in ('");

		for (String account : accounts) {
			sb.append(SqlEscaper.escape(account));
			sb.append("','");
		}
		sb.replace(sb.length() - 2, sb.length(), ")");

		database().execSQL(sb.toString());
	}

	public static void updateTeamMemberInvitor(String teamId, Map<String, String> acc2InvitorAccidMap) {
		if (acc2InvitorAccidMap == null || acc2InvitorAccidMap.isEmpty()) {
			return;
		}
		// Map keys are member accounts and values are invitor ids. All updates share one
		// transaction; a failure is logged and the batch ends without the success mark.
		database().beginTransaction();
		try {
			for (Map.Entry<String, String> en : acc2InvitorAccidMap.entrySet()) {
				String sql = String.format("UPDATE %s SET %s=? WHERE %s=? and %s=?", "super_tuser", "invitor_accid", "tid", "account");
				Object[] obj = new Object[]{en.getValue(), teamId, en.getKey()};
				database().execSQL(sql, obj);
			}
			database().setTransactionSuccessful();
		} catch (Throwable tr) {
			Logger.e(TAG, "updateTeamMemberInvitor error", tr);
		} finally {
			database().endTransaction();
		}
	}

	/**
	 * Reads columns by position, so every query passed to it must select
	 * tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids
	 * in that order, including the search cursors built by TeamDBHelperV2.
	 */
	private static SuperTeamMemberInfo memberFromCursor(Cursor cursor) {
		SuperTeamMemberInfo member = new SuperTeamMemberInfo();

		member.setTid(cursor.getString(0));
		member.setAccount(cursor.getString(1));
		member.setType(cursor.getInt(2));
		member.setTeamNick(cursor.getString(3));
		member.setBits(cursor.getLong(4));
		member.setJoinTime(cursor.getLong(5));
		member.setValid(cursor.getInt(6));
		member.setExtension(cursor.getString(7));
		member.setMute(cursor.getInt(8));
		member.setInvitorAccid(cursor.getString(9));
		member.setUpdateTime(cursor.getLong(10));

		// 没有更新时间时以加入时间代替
		if (member.getUpdateTime() == 0) {
			member.setUpdateTime(member.getJoinTime());
		}

		member.setFollowAccountIds(cursor.getString(11));

		return member;
	}

	/**
	 * Reusing SuperTeamDBHelper's database keeps both helpers on the same NimDatabase instance and
	 * the same uid checked in clearTeamMembers.
	 */
	private static NimDatabase database() {
		return SuperTeamDBHelper.database();
	}

	public static List<SuperTeam> searchTeamsByKeyword(String keyword) {
		List<SuperTeam> list = new ArrayList<>();
		// The escapeLike result is appended with no quotes around it, so it must form the whole
		// right-hand operand of LIKE; only valid, joined teams are searched.
		String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from super_team where CAST(valid_flag AS INTEGER)= 1 and CAST(member_flag AS INTEGER)= 1 and name like " + SqlEscaper.escapeLike(keyword);
		list = SuperTeamDBHelper.queryTeamsInternal(database(), sql, "searchTeamsByKeyword super v2 size = ");
		return list;
	}

	public static List<SuperTeam> searchTeamsByKeywordIgnoreStatus(String keyword) {
		List<SuperTeam> list = new ArrayList<SuperTeam>();

		// Same LIKE search with no flag filter, so deleted and quit teams are included.
		String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from super_team where name like "
				+ SqlEscaper.escapeLike(keyword);
		list = SuperTeamDBHelper.queryTeamsInternal(database(), sql, "searchTeamsByKeywordIgnoreStatus super v2 size = ");

		return list;
	}

	public static ArrayList<String> queryTeamIdByName(String name) {
		// Exact name match with no flag filter; several teams can share a name, so a list is
		// returned.
		String sql = "SELECT id from super_team where name='" + SqlEscaper.escape(name) + "'";
		ArrayList<String> list = new ArrayList<String>();

		Cursor cursor = database().rawQuery(sql);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}

		return list;
	}

	public static String queryTeamMemberNick(String tid, String account) {
		String str = null;
		// tid and account are bound as parameters; the nick is returned whether or not the row is
		// valid, or null when no row exists.
		String sql = "SELECT nick from super_tuser where (tid = ? AND account = ?)";
		Cursor cursor = database().rawQuery(sql, new String[]{tid, account});

		if (cursor != null) {
			if (cursor.moveToNext()) {
				str = cursor.getString(0);
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		Logger.d(TAG, "query super team member nick , tid = " + tid + " , account = " + account + " , nick = " + str);

		return str;
	}

	public static List<V2NIMTeamMemberConverter> searchTeamsMemberByKeyword(String keyword, String tid, int limit, V2NIMSortOrder order, int roleValue, boolean searchAccount) {
		Cursor cursor = null;
		List<V2NIMTeamMemberConverter> list = new ArrayList<>();

		try {
			// TeamDBHelperV2 builds the cursor over super_tuser; the variant that also matches
			// accounts is used when searchAccount is true. Any exception returns the rows mapped
			// so far, and the cursor is closed in finally.
			cursor = searchAccount ? TeamDBHelperV2.searchTeamsMemberByKeywordWithAccount("super_tuser", keyword, tid, limit, order, roleValue) :
					TeamDBHelperV2.searchTeamsMemberByKeyword("super_tuser", keyword, tid, limit, order, roleValue);

			while (cursor.moveToNext()) {
				SuperTeamMemberInfo bean = memberFromCursor(cursor);
				list.add(V2NIMTeamMemberConverter.fromSuperTeamMember(bean));
			}
		} catch (Exception e) {
			Logger.e(TAG, "searchTeamsMemberByKeyword", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return list;
	}

	public static List<SuperTeamMember> queryMemberListByTypes(String tid, Set<TeamMemberType> roles, Integer offset, Integer limit, boolean offsetRole) {
		return SuperTeamDBHelperV1.queryMemberListByTypes(tid, roles, offset, limit, offsetRole);
	}

	/**
	 * my超大群判断
	 */
	public static boolean isMyTeam(String tid) {

		// 参数检验
		if (TextUtils.isEmpty(tid)) {
			return false;
		}

		// True only when a row with this id exists and both flags cast to 1; an empty tid returns
		// false without a query.
		String sql = "SELECT COUNT(*) FROM super_team WHERE id = ? AND CAST(valid_flag AS INTEGER)= 1 AND CAST(member_flag AS INTEGER)= 1";
		String[] selectionArgs = {tid};
		int count = 0;

		// 查询超大群数量
		try (Cursor cursor = database().rawQuery(sql, selectionArgs)) {
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		}

		Logger.d(TAG, "isMyTeam, teamId = " + tid + " , result = " + (count > 0));
		return count > 0;
	}

	/**
	 * 判断超大群是否有效（valid_flag 为 1）
	 */
	public static boolean isValidTeam(String tid) {
		// Checks only valid_flag, so a team the user has quit but that is still valid returns true
		// here while isMyTeam returns false.
		if (tid == null || tid.isEmpty()) {
			Logger.d(TAG, "Invalid team id: " + tid);
			return false;
		}

		String sql = "SELECT valid_flag FROM super_team WHERE id = ?";
		String[] selectionArgs = {tid};

		try (Cursor cursor = database().rawQuery(sql, selectionArgs)) {
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex("valid_flag");
				if (columnIndex != -1) {
					int validFlag = cursor.getInt(columnIndex);
					boolean result = (validFlag == 1);
					Logger.d(TAG, "Is valid team, team id = " + tid + ", result = " + result);
					return result;
				}
			}
		} catch (Throwable tr) {
			// A missing row, a missing valid_flag column or a caught throwable all end in false.
			Logger.f(TAG, "Database error: " + tr.getMessage());
		}

		Logger.d(TAG, "Team not found or invalid, team id = " + tid);
		return false;
	}

	/**
	 * 分页查询成员列表
	 *
	 * @param teamId      超大群ID
	 * @param roles       角色类型筛选（nullable）
	 * @param isMuteList  是否查询禁言列表（nullable）
	 * @param offset      分页偏移量
	 * @param limit       分页大小
	 * @param descending  是否倒序（按加入时间，再按账号）
	 * @return 成员列表
	 */
	public static List<SuperTeamMemberInfo> queryMemberListByPage(String teamId, Set<TeamMemberType> roles, Boolean isMuteList, int offset, int limit, boolean descending) {
		List<SuperTeamMemberInfo> list = new ArrayList<>();

		// 参数校验
		if (teamId == null || teamId.isEmpty()) {
			Logger.d(TAG, "queryMemberListByPage invalid team id: " + teamId);
			return list;
		}
		// A negative offset or a limit of 0 or less returns an empty list before any SQL is built.
		if (offset < 0 || limit <= 0) {
			Logger.d(TAG, "queryMemberListByPage invalid offset or limit: offset=" + offset + ", limit=" + limit);
			return list;
		}

		// 构造SQL条件
		StringBuilder sqlBuilder = new StringBuilder("SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids FROM super_tuser WHERE tid = ? AND CAST(valid AS INTEGER)=1");
		List<String> whereParams = new ArrayList<>();
		whereParams.add(teamId);

		// Only Boolean.TRUE adds the mute filter; null and FALSE both list muted and unmuted
		// members.
		if (Boolean.TRUE.equals(isMuteList)) {
			sqlBuilder.append(" AND CAST(mute AS INTEGER)=1");
		}

		if (CollectionUtils.isNotEmpty(roles)) {
			sqlBuilder.append(" AND type IN (");
			// One placeholder per role, with each role value bound as a string in the set's
			// iteration order; two roles give type IN (?,?).
			sqlBuilder.append(TextUtils.join(",", Collections.nCopies(roles.size(), "?")));
			sqlBuilder.append(")");
			for (TeamMemberType role : roles) {
				whereParams.add(String.valueOf(role.getValue()));
			}
		}

		// 排序和分页
		sqlBuilder.append(" ORDER BY join_time").append(descending ? " DESC" : " ASC")
				.append(", account").append(descending ? " DESC" : " ASC")
				.append(" LIMIT ? OFFSET ?");
		// LIMIT and OFFSET are bound last to match the placeholder order: tid, roles, limit,
		// offset.
		whereParams.add(String.valueOf(limit));
		whereParams.add(String.valueOf(offset));

		// 执行查询
		String sql = sqlBuilder.toString();
		String[] args = whereParams.toArray(new String[0]);
		try (Cursor cursor = database().rawQuery(sql, args)) {
			// moveToFirst followed by isAfterLast walks every row; an empty result skips the loop,
			// and errors are logged while the rows read so far are returned.
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					SuperTeamMemberInfo member = memberFromCursor(cursor);
					list.add(member);
					cursor.moveToNext();
				}
			}
		} catch (Throwable tr) {
			Logger.e(TAG, "queryMemberListByPage error: " + tr.getMessage(), tr);
		}

		return list;
	}

	/**
	 * 查询所有自己的群成员
	 */
	public static List<SuperTeamMemberInfo> queryAllMyTeamMember() {
		List<SuperTeamMemberInfo> list = new ArrayList<>();
		String myAccid = AccountInfo.getAccount();
		// Valid member rows of the current account across all teams; errors are logged and the
		// rows read so far are returned.
		String sql = "SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser where account = ? " + " AND CAST(valid AS INTEGER)=1";
		Logger.d(TAG, "queryAllMyMember sql = " + sql);

		try (Cursor cursor = database().rawQuery(sql, new String[]{myAccid})) {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SuperTeamMemberInfo m = memberFromCursor(cursor);
					list.add(m);
				}
			}
		} catch (Throwable tr) {
			Logger.e(TAG, "queryAllMyMember error: " + tr.getMessage(), tr);
		}

		return list;
	}

	public static Map<String, List<V2NIMTeamMember>> queryTeamMemberMapByNicks(List<Pair<String, String>> accIdAndNameList) {
		Map<String, List<V2NIMTeamMember>> map = new HashMap<>();

		if (accIdAndNameList == null || accIdAndNameList.isEmpty()) {
			return map;
		}

		// Pairs with a non-empty nick are matched on account and nick together; pairs with a null
		// or empty nick become plain account ids held in a HashSet, so duplicates collapse. For
		// [(a,"Tom"),(b,"")], a is matched with nick Tom and b is matched with no nick.
		List<Pair<String, String>> validAccIdAndNames = new ArrayList<>();
		Set<String> accIds = new HashSet<>();
		for (Pair<String, String> p : accIdAndNameList) {
			String accId = p.first;
			String nick = p.second;
			if (nick != null && !nick.isEmpty()) {
				validAccIdAndNames.add(new Pair<>(accId, nick));
			} else {
				accIds.add(accId);
			}
		}

		if (!validAccIdAndNames.isEmpty()) {
			// Batch size 100 for pairs keeps each query at 200 bound values, and 1000 is used for
			// bare ids below; both passes fill the same map from team id to members.
			CollectionUtils.forEachBatch(validAccIdAndNames, 100, ids -> {
				queryTeamMemberMapByNicks(ids, map);
			});
		}

		if (!accIds.isEmpty()) {
			CollectionUtils.forEachBatch(accIds, 1000, ids -> {
				queryTeamMemberMapByAccountIdsWithoutNick(ids, map);
			});
		}

		return map;
	}

	/**
	 * The OR list has no tid condition, so matching rows from any team are returned and grouped
	 * under their own team id; valid is not checked.
	 */
	private static void queryTeamMemberMapByNicks(Collection<Pair<String, String>> accIdAndNameList, Map<String, List<V2NIMTeamMember>> map) {
		if (accIdAndNameList == null || accIdAndNameList.isEmpty()) {
			return;
		}

		// 构造查询参数
		List<String> params = new ArrayList<>(accIdAndNameList.size() * 2);
		StringBuilder queryBuilder = new StringBuilder("SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser where ");
		int i = 0;
		for (Pair<String, String> p : accIdAndNameList) {
			String accId = p.first;
			String nick = p.second;
			if (i > 0) {
				queryBuilder.append(" OR ");
			}
			queryBuilder.append("( account = ? AND nick = ? )");
			params.add(accId);
			params.add(nick);
			i++;
		}

		// 执行查询
		String[] queryParamsArray = params.toArray(new String[0]);
		Logger.d(TAG, "queryTeamMemberMapByNicks sql = " + queryBuilder);
		try (Cursor cursor = database().rawQuery(queryBuilder.toString(), queryParamsArray)) {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SuperTeamMemberInfo member = memberFromCursor(cursor);
					V2NIMTeamMember v2Member = V2NIMTeamMemberConverter.fromSuperTeamMember(member);

					List<V2NIMTeamMember> tmpList = map.get(v2Member.getTeamId());
					if (tmpList == null) {
						tmpList = new ArrayList<>();
						map.put(v2Member.getTeamId(), tmpList);
					}
					tmpList.add(v2Member);
				}
			}
		} catch (Throwable tr) {
			Logger.e(TAG, "queryTeamMemberMapByNicks error: " + tr.getMessage(), tr);
		}
	}

	/**
	 * Loads every row for these accounts and then skips any row whose stored nick is non-empty, so
	 * only members with no team nick are grouped, valid or not.
	 */
	private static void queryTeamMemberMapByAccountIdsWithoutNick(Collection<String> accIds, Map<String, List<V2NIMTeamMember>> map) {
		if (accIds == null || accIds.isEmpty()) {
			return;
		}

		// Build the query with placeholders
		StringBuilder queryBuilder = new StringBuilder("SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser where account in (");
		queryBuilder.append(generatePlaceholders(accIds.size()));
		queryBuilder.append(")");

		// Prepare query parameters
		String[] queryParams = new String[accIds.size()];
		int i = 0;
		for (String accId : accIds) {
			queryParams[i++] = accId;
		}

		// Execute the query
		Logger.d(TAG, "queryTeamMemberMapByAccountIdsWithoutNick sql = " + queryBuilder);
		try (Cursor cursor = database().rawQuery(queryBuilder.toString(), queryParams)) {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SuperTeamMemberInfo member = memberFromCursor(cursor);
					if (!TextUtils.isEmpty(member.getTeamNick())) {
						continue;
					}

					V2NIMTeamMember v2Member = V2NIMTeamMemberConverter.fromSuperTeamMember(member);
					List<V2NIMTeamMember> memberList = map.get(v2Member.getTeamId());
					if (memberList == null) {
						memberList = new ArrayList<>();
						map.put(v2Member.getTeamId(), memberList);
					}
					memberList.add(v2Member);
				}
			}
		} catch (Throwable tr) {
			Logger.e(TAG, "queryTeamMemberMapByAccountIdsWithoutNick error: " + tr.getMessage(), tr);
		}
	}


	public static Map<String, List<V2NIMTeamMember>> queryTeamMemberMapByAccountIds(List<String> accountIds) {
		Map<String, List<V2NIMTeamMember>> map = new HashMap<>();

		if (accountIds == null || accountIds.isEmpty()) {
			return map;
		}

		// Batch size 1000 is passed to forEachBatch; each batch runs one query and adds into the
		// shared map.
		CollectionUtils.forEachBatch(accountIds, 1000, ids -> {
			queryTeamMemberMapByAccountIds(ids, map);
		});

		return map;
	}

	/**
	 * One placeholder per account, so a batch of 1000 binds 1000 values. Every row for those
	 * accounts in any team is added under its team id, with no valid filter.
	 */
	private static void queryTeamMemberMapByAccountIds(Collection<String> accountIds, Map<String, List<V2NIMTeamMember>> map) {
		if (accountIds == null || accountIds.isEmpty()) {
			return;
		}

		// Build the query with placeholders
		StringBuilder queryBuilder = new StringBuilder("SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser where account in (");
		queryBuilder.append(generatePlaceholders(accountIds.size()));
		queryBuilder.append(")");

		// Prepare query parameters
		String[] queryParams = new String[accountIds.size()];
		int i = 0;
		for (String accountId : accountIds) {
			queryParams[i++] = accountId;
		}

		// Execute the query
		Logger.d(TAG, "queryTeamMemberMapByAccountIds sql = " + queryBuilder);
		try (Cursor cursor = database().rawQuery(queryBuilder.toString(), queryParams)) {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SuperTeamMemberInfo member = memberFromCursor(cursor);
					V2NIMTeamMember v2Member = V2NIMTeamMemberConverter.fromSuperTeamMember(member);
					// Add to the map under the team ID
					List<V2NIMTeamMember> memberList = map.get(v2Member.getTeamId());
					if (memberList == null) {
						memberList = new ArrayList<>();
						map.put(v2Member.getTeamId(), memberList);
					}
					memberList.add(v2Member);
				}
			}
		} catch (Throwable tr) {
			Logger.e(TAG, "queryTeamMemberMapByAccountIds error: " + tr.getMessage(), tr);
		}
	}
}
