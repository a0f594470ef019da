/*
 * Stores and queries system notifications in the system_msg table of the current account's message
 * database. Every method fetches the database through MsgDBHelperUtils and returns a default when
 * it is null. Queries are assembled by typeClause and where, which append placeholders to the SQL
 * and push their values into one args list in the same order, so any later placeholder needs its
 * value added after theirs. Rows are read back positionally by fromCursor in COLUMNS order.
 * parseAttachments turns add-friend attachments into AddFriendNotify objects after loading.
 */
package com.netease.nimlib.session;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nimlib.database.MsgDatabase;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 系统通知表 system_msg 的读写（MsgDBHelper 的同名方法转到这里）。
 * <p>
 * 一行记一条系统通知：fromid 为发起方，targetid 为对象（群通知是群 id，好友通知是接收方账号），
 * time 为通知时间，status 为 {@link SystemMessageStatus} 的值，unread 为 1 表示未读。
 * 好友与群的申请按（类型、双方、时间）定位一行。
 */
public final class SystemMessageDBHelper {

    private static final String TAG = "SystemMessageDBHelper";

    private static final String TABLE = "system_msg";

    /**
     * Column order matters: fromCursor reads indexes 0 to 9 in exactly this order, so reordering
     * or inserting a column here requires changing fromCursor too.
     */
    private static final String COLUMNS = "messageid,type,fromid,targetid,time,status,content,attach,unread,ext";

    private SystemMessageDBHelper() {
    }

    private static MsgDatabase database() {
        return MsgDBHelperUtils.database();
    }

    /**
     * 写入一条系统通知，返回行 id（失败为 -1）
     */
    public static long saveSystemMessage(SystemMessage message) {
        MsgDatabase db = database();
        // Every read, update and delete filters by type, so a row without a type could never be
        // matched again.
        if (db == null || message == null || message.getType() == null) {
            return -1;
        }
        // messageid is not written; the database assigns it and insert returns it.
        ContentValues values = new ContentValues();
        values.put("type", message.getType().getValue());
        values.put("fromid", message.getFromAccount());
        values.put("targetid", message.getTargetId());
        values.put("time", message.getTime());
        // A missing status is stored as init, which is also the status that setSystemMessageStatus
        // matches when onlyUnhandled is set.
        values.put("status", message.getStatus() == null ? SystemMessageStatus.init.getValue() : message.getStatus().getValue());
        values.put("content", message.getContent());
        values.put("attach", message.getAttach());
        values.put("unread", message.isUnread() ? 1 : 0);
        values.put("ext", message.getCustomInfo());
        long id = db.insert(TABLE, null, values);
        // The message gets its row id only when insert returns a non-negative value; otherwise it
        // is left unchanged.
        if (id >= 0) {
            message.setMessageId(id);
        }
        return id;
    }

    /**
     * 按类型与状态分页，时间倒序，跳过 offset 行
     */
    public static ArrayList<SystemMessage> querySystemMessage(List<SystemMessageType> types, List<SystemMessageStatus> statuses, int offset, int limit) {
        List<String> args = new ArrayList<>();
        // where() adds the type and status values to args first, so the LIMIT and OFFSET values
        // are appended afterwards to match placeholder order.
        String sql = "SELECT " + COLUMNS + " FROM " + TABLE + where(types, statuses, null, args)
                + " ORDER BY time DESC LIMIT ? OFFSET ?";
        // Negative limit and offset are clamped to 0. Limit 10 with offset 20 returns the 21st to
        // 30th newest rows, and limit 0 returns none.
        args.add(String.valueOf(Math.max(limit, 0)));
        args.add(String.valueOf(Math.max(offset, 0)));
        return query(sql, args);
    }

    /**
     * 按类型与状态查时间早于 beforeTime（不大于 0 时不限）的通知，时间倒序
     */
    public static ArrayList<SystemMessage> querySystemMessage(List<SystemMessageType> types, List<SystemMessageStatus> statuses, long beforeTime, int limit) {
        List<String> args = new ArrayList<>();
        // The time bound is passed as where()'s extra clause, so it comes after the type and
        // status filters. Its value is therefore added only after where() has filled in its own
        // values.
        String sql = "SELECT " + COLUMNS + " FROM " + TABLE + where(types, statuses, beforeTime > 0 ? "time < ?" : null, args);
        if (beforeTime > 0) {
            args.add(String.valueOf(beforeTime));
        }
        // There is no OFFSET in this variant; only the strict time bound selects older rows.
        sql += " ORDER BY time DESC LIMIT ?";
        args.add(String.valueOf(Math.max(limit, 0)));
        return query(sql, args);
    }

    /**
     * 按（类型、双方）去重后的条数，unreadOnly 时只数未读；读库失败为 -1
     */
    public static int querySystemMessagesDistinctCount(List<SystemMessageType> types, SystemMessageStatus status, boolean unreadOnly) {
        MsgDatabase db = database();
        if (db == null) {
            return -1;
        }
        // A null status becomes an empty list, which makes where() skip the status filter and
        // count every status.
        List<SystemMessageStatus> statuses = new ArrayList<>();
        if (status != null) {
            statuses.add(status);
        }
        List<String> args = new ArrayList<>();
        // The inner DISTINCT collapses notifications with the same type, sender and target, so
        // three requests from one account to one target count as 1.
        String sql = "SELECT COUNT(*) FROM (SELECT DISTINCT type, fromid, targetid FROM " + TABLE
                + where(types, statuses, unreadOnly ? "unread = 1" : null, args) + ")";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args.toArray(new String[0]));
            // A query that returns no row counts as 0. Any exception is logged and reported as -1,
            // the same value as a missing database.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return 0;
        } catch (Throwable e) {
            Logger.e(TAG, "querySystemMessagesDistinctCount failed", e);
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Wraps one type in a list. A null type is skipped by typeClause, which then matches nothing,
     * so the count is 0.
     */
    public static int querySystemMessagesDistinctCount(SystemMessageType type, SystemMessageStatus status, boolean unreadOnly) {
        List<SystemMessageType> types = new ArrayList<>();
        types.add(type);
        return querySystemMessagesDistinctCount(types, status, unreadOnly);
    }

    /**
     * 把某类型、某账号发起的通知改为 status；onlyUnhandled 时只改仍为 init 的
     */
    public static void setSystemMessageStatus(int type, String fromAccount, SystemMessageStatus status, boolean onlyUnhandled) {
        MsgDatabase db = database();
        if (db == null || status == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("status", status.getValue());
        // With onlyUnhandled, only rows still in init change, so notifications already moved to
        // another status keep it. The type is a raw int value here, not an enum.
        if (onlyUnhandled) {
            db.update(TABLE, values, "type = ? AND fromid = ? AND status = ?",
                    new String[]{String.valueOf(type), fromAccount, String.valueOf(SystemMessageStatus.init.getValue())});
        } else {
            db.update(TABLE, values, "type = ? AND fromid = ?", new String[]{String.valueOf(type), fromAccount});
        }
    }

    /**
     * 同 setSystemMessageStatus，一批账号在一个事务里改
     */
    public static void setSystemMessageStatusBatchWithTransaction(List<String> fromAccounts, int type, SystemMessageStatus status, boolean onlyUnhandled) {
        MsgDatabase db = database();
        if (db == null || fromAccounts == null || fromAccounts.isEmpty()) {
            return;
        }
        // Each account's update goes through setSystemMessageStatus inside one transaction. If any
        // update throws, endTransaction runs without the transaction having been marked
        // successful.
        db.beginTransaction();
        try {
            for (String account : fromAccounts) {
                setSystemMessageStatus(type, account, status, onlyUnhandled);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 群申请一类：对象 targetId、发起方 fromId 的通知，由 from 状态改为 to 状态
     */
    public static void updateSystemMessageStatus(String targetId, SystemMessageType type, String fromId, SystemMessageStatus from, SystemMessageStatus to) {
        MsgDatabase db = database();
        if (db == null || type == null || to == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("status", to.getValue());
        // A null from applies the change whatever the current status is; otherwise only rows
        // currently in status from move to status to.
        if (from == null) {
            db.update(TABLE, values, "type = ? AND targetid = ? AND fromid = ?",
                    new String[]{String.valueOf(type.getValue()), targetId, fromId});
        } else {
            db.update(TABLE, values, "type = ? AND targetid = ? AND fromid = ? AND status = ?",
                    new String[]{String.valueOf(type.getValue()), targetId, fromId, String.valueOf(from.getValue())});
        }
    }

    /**
     * 双方为 a、b（不分方向）的某类通知置为已读
     */
    public static void markSystemMessageRead(String a, SystemMessageType type, String b) {
        MsgDatabase db = database();
        if (db == null || type == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        // The arguments a, b, b, a cover both directions: target a from b, or target b from a.
        db.update(TABLE, values, "type = ? AND ((targetid = ? AND fromid = ?) OR (targetid = ? AND fromid = ?))",
                new String[]{String.valueOf(type.getValue()), a, b, b, a});
    }

    public static void setAllSystemMessageRead(Collection<SystemMessageType> types) {
        MsgDatabase db = database();
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        List<String> args = new ArrayList<>();
        // With no non-null types, typeClause yields 1 = 0, so an empty collection updates nothing
        // instead of every row.
        db.update(TABLE, values, typeClause(types, args), args.toArray(new String[0]));
    }

    public static void clearSystemMessages(Collection<SystemMessageType> types) {
        MsgDatabase db = database();
        if (db == null) {
            return;
        }
        List<String> args = new ArrayList<>();
        // Same guard as above: an empty type collection deletes nothing rather than the whole
        // table.
        db.delete(TABLE, typeClause(types, args), args.toArray(new String[0]));
    }

    /**
     * 好友申请：与 account 往来（任一方向）、时间为 time 的一条
     */
    public static void deleteSystemMessage(SystemMessageType type, String account, long time) {
        MsgDatabase db = database();
        if (db == null || type == null) {
            return;
        }
        // account is bound twice to match either column, so the row is found whether this account
        // sent or received the request at that time.
        db.delete(TABLE, "type = ? AND (fromid = ? OR targetid = ?) AND time = ?",
                new String[]{String.valueOf(type.getValue()), account, account, String.valueOf(time)});
    }

    /**
     * 群申请：发起方 fromId、群 targetId、时间为 time 的一条
     */
    public static void deleteSystemMessage(SystemMessageType type, String fromId, String targetId, long time) {
        MsgDatabase db = database();
        if (db == null || type == null) {
            return;
        }
        // All four values must match; unlike the friend variant, direction matters here.
        db.delete(TABLE, "type = ? AND fromid = ? AND targetid = ? AND time = ?",
                new String[]{String.valueOf(type.getValue()), fromId, targetId, String.valueOf(time)});
    }

    /**
     * 解析系统通知的附件：加好友通知的附件是 JSON，"event" 为 {@link AddFriendNotify.Event} 的值；
     * 没有 "event" 时按 "vt"（1 直接加、2 申请、3 同意、4 拒绝）和发起方是否为对方推出事件。
     * 解析出的对象放入 attachObject，无法解析的留空。
     */
    public static void parseAttachments(Collection<SystemMessage> messages) {
        if (messages == null) {
            return;
        }
        for (SystemMessage message : messages) {
            // Only AddFriend notifications that have an attachment are parsed; every other
            // notification keeps its attachObject untouched.
            if (message == null || message.getType() != SystemMessageType.AddFriend || message.getAttach() == null) {
                continue;
            }
            try {
                org.json.JSONObject json = new org.json.JSONObject(message.getAttach());
                // A missing event key falls back to 0 before the lookup. When the lookup gives no
                // event, the vt field is used instead.
                AddFriendNotify.Event event = AddFriendNotify.Event.eventOfValue(json.optInt("event", 0));
                if (event == null) {
                    int vt = json.optInt("vt", 0);
                    boolean received = !android.text.TextUtils.equals(message.getFromAccount(), com.netease.nimlib.AccountInfo.getAccount());
                    // A notification from another account shifts vt by 4. A received vt of 2 looks
                    // up event value 6, while one this account sent looks up 2.
                    event = AddFriendNotify.Event.eventOfValue(received ? vt + 4 : vt);
                }
                // Values that map to no event leave attachObject unset. The AddFriendNotify
                // carries the sender, the event and the notification content.
                if (event != null) {
                    message.setAttachObject(new AddFriendNotify(message.getFromAccount(), event, message.getContent()));
                }
            } catch (Exception e) {
                // Malformed JSON is only logged at warning level, and the loop moves on to the
                // next notification.
                Logger.w(TAG, "parse add friend attach failed: " + message.getAttach());
            }
        }
    }

    /**
     * "type IN (?, ...)"，类型值加入 args；没有类型时不匹配任何行
     */
    private static String typeClause(Collection<SystemMessageType> types, List<String> args) {
        // Example: the types AddFriend, null and one more type give type IN (?,?), with two values
        // added to args.
        StringBuilder sb = new StringBuilder("type IN (");
        boolean first = true;
        if (types != null) {
            for (SystemMessageType type : types) {
                if (type == null) {
                    continue;
                }
                sb.append(first ? "?" : ",?");
                args.add(String.valueOf(type.getValue()));
                first = false;
            }
        }
        // If first is still true, no non-null type was seen. The condition 1 = 0 is always false,
        // so the statement touches no rows.
        return first ? "1 = 0" : sb.append(')').toString();
    }

    private static String where(List<SystemMessageType> types, List<SystemMessageStatus> statuses, String extra, List<String> args) {
        StringBuilder sb = new StringBuilder(" WHERE ").append(typeClause(types, args));
        // Null or empty statuses mean no status filter at all.
        if (statuses != null && !statuses.isEmpty()) {
            sb.append(" AND status IN (");
            boolean first = true;
            for (SystemMessageStatus status : statuses) {
                if (status == null) {
                    continue;
                }
                sb.append(first ? "?" : ",?");
                args.add(String.valueOf(status.getValue()));
                first = false;
            }
            // A list holding only nulls becomes status IN (NULL), which no row satisfies; an empty
            // list, by contrast, applies no status filter.
            if (first) {
                sb.append("NULL");
            }
            sb.append(')');
        }
        // extra is appended verbatim. Its placeholder values are the caller's job and must be
        // added to args after this call returns.
        if (extra != null) {
            sb.append(" AND ").append(extra);
        }
        return sb.toString();
    }

    private static ArrayList<SystemMessage> query(String sql, List<String> args) {
        ArrayList<SystemMessage> result = new ArrayList<>();
        MsgDatabase db = database();
        if (db == null) {
            return result;
        }
        Cursor cursor = null;
        try {
            // Exceptions are logged, and any rows read before the failure are still returned; the
            // cursor is closed in every case.
            cursor = db.rawQuery(sql, args.toArray(new String[0]));
            while (cursor != null && cursor.moveToNext()) {
                result.add(fromCursor(cursor));
            }
        } catch (Throwable e) {
            Logger.e(TAG, "query system messages failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static SystemMessage fromCursor(Cursor cursor) {
        SystemMessage message = new SystemMessage();
        // Positional reads follow COLUMNS, from 0 for messageid through 9 for ext.
        message.setMessageId(cursor.getLong(0));
        message.setType(SystemMessageType.typeOfValue(cursor.getInt(1)));
        message.setFromAccount(cursor.getString(2));
        message.setTargetId(cursor.getString(3));
        message.setTime(cursor.getLong(4));
        message.setStatus(SystemMessageStatus.statusOfValue(cursor.getInt(5)));
        message.setContent(cursor.getString(6));
        message.setAttach(cursor.getString(7));
        message.setUnread(cursor.getInt(8) == 1);
        message.setCustomInfo(cursor.getString(9));
        return message;
    }
}
