/*
 * Builds and runs one paged query over the valid rows of super_tuser for a single team, with an
 * optional IN filter on member type. Each row is mapped to a SuperTeamMemberInfo by column
 * position.
 */
package com.netease.nimlib.superteam;

import android.database.Cursor;
import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.superteam.SuperTeamMember;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 超大群成员的分页查询（按成员类型）
 */
public class SuperTeamDBHelperV1 {

    private static final String TAG = "SuperTeamDBHelperV1";

    /**
     * 有效成员按入群时间、帐号排序后分页；types 为空时不按类型过滤
     *
     * @param desc 是否倒序
     */
    public static List<SuperTeamMember> queryMemberListByTypes(String tid, Set<TeamMemberType> types, Integer offset, Integer limit, boolean desc) {
        List<SuperTeamMember> members = new ArrayList<>();
        // A null or empty tid returns an empty list without touching the database.
        if (TextUtils.isEmpty(tid)) {
            return members;
        }
        List<String> args = new ArrayList<>();
        args.add(tid);
        StringBuilder sql = new StringBuilder("SELECT tid, account, type, nick, bits, join_time, valid, custom, mute, invitor_accid, update_time, follow_account_ids FROM super_tuser WHERE tid=? AND valid='1'");
        // A null or empty types set skips the filter. Each type adds one placeholder and one
        // argument, keeping args aligned with the ? marks; a null entry is bound as -1.
        if (types != null && !types.isEmpty()) {
            sql.append(" AND type IN (");
            boolean first = true;
            for (TeamMemberType type : types) {
                sql.append(first ? "?" : ",?");
                args.add(String.valueOf(type == null ? -1 : type.getValue()));
                first = false;
            }
            sql.append(")");
        }
        // The account tie-break makes the order total, so rows with equal join_time keep a stable
        // position across pages.
        String order = desc ? "DESC" : "ASC";
        sql.append(" ORDER BY join_time ").append(order).append(",account ").append(order).append(" LIMIT ? OFFSET ?");
        // A null limit binds -1, which SQLite treats as no limit; a null offset binds 0. The limit
        // argument is added before the offset to match the placeholder order.
        args.add(String.valueOf(limit == null ? -1 : limit));
        args.add(String.valueOf(offset == null ? 0 : offset));
        Cursor cursor = SuperTeamDBHelper.database().rawQuery(sql.toString(), args.toArray(new String[0]));
        if (cursor != null) {
            while (cursor.moveToNext()) {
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
                // An update_time of 0 falls back to join_time, e.g. join 1000 with update 0 gives
                // an update time of 1000.
                member.setUpdateTime(cursor.getLong(10) == 0 ? cursor.getLong(5) : cursor.getLong(10));
                member.setFollowAccountIds(cursor.getString(11));
                members.add(member);
            }
            cursor.close();
        }
        Logger.d(TAG, "queryMemberListByTypes, tid = " + tid + " , size = " + members.size());
        return members;
    }
}
