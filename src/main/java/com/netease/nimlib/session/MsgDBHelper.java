/*
 * Reads and writes the per-account message database. msghistory rows are turned into IMMessageImpl
 * by toContentValues on the way in and by MsgDBHelperInternal.fromCursorList on the way out, and
 * lstmsg rows map to RecentContactRequest. Writes to msghistory then call notifyIndex, which
 * passes MsgDBHelperInternal.notifySearch the changed uuid for a single update and a null list
 * otherwise. Methods that take an account use isCurrent to check that the open database still
 * belongs to that account before reading. System-notification calls go to SystemMessageDBHelper,
 * and keyword search lives in MsgDBHelperB, which shares query and the placeholder helper.
 */
package com.netease.nimlib.session;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.MsgDatabase;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MsgThreadOption;
import com.netease.nimlib.v2.message.impl.MessageImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 消息库的读写：历史消息（msghistory）与最近联系人（lstmsg）；系统消息转到 SystemMessageDBHelper
 */
public class MsgDBHelper {

    private static final String TAG = "MsgDBHelper";

    /**
     * Every query and write in this class goes through this accessor, so each call uses whatever
     * database MsgDBHelperUtils.database() returns at that moment.
     */
    private static MsgDatabase database() {
        return MsgDBHelperUtils.database();
    }

    /**
     * Column list shared by the full-row SELECTs here and in MsgDBHelperB, so every full-row read
     * selects the same columns in the same order.
     */
    private static String columns() {
        return MsgDBHelperConstants.msgHistoryColumnStr();
    }

    /* ---------------- 历史消息 ---------------- */

    /**
     * 写入一条消息：update 为 true 时按 uuid 更新已有行，否则插入新行并记下行 id
     */
    public static void insertOrUpdateMessage(IMMessageImpl message, boolean update) {
        // Both branches write the full column set built by toContentValues.
        ContentValues values = toContentValues(message);
        if (update) {
            // Updating by uuid leaves the message's messageId as it was. If no row has that uuid,
            // nothing is written.
            database().update("msghistory", values, "uuid = ?", new String[]{message.getUuid()});
        } else {
            // The returned row id is stored on the message so that row-id lookups such as
            // queryMsgListBySeqId can find it later.
            long rowId = database().insert("msghistory", null, values);
            message.setMessageId(rowId);
        }
        // Updates pass their uuid to the search sync; inserts pass no list.
        notifyIndex(message.getUuid(), update);
    }

    /**
     * 批量保存（按 uuid 插入或替换），收消息过滤器忽略的消息不保存
     */
    public static void saveMessages(Collection<IMMessageImpl> messages) {
        // Null or empty input returns before opening a transaction and sends no index
        // notification.
        if (messages == null || messages.isEmpty()) {
            return;
        }
        MsgDatabase database = database();
        // One transaction wraps all rows. Either every kept message is written or, if any step
        // throws, none is, and the batch commits once instead of once per row.
        database.beginTransaction();
        try {
            for (IMMessageImpl message : messages) {
                // Messages ignored by the receive filter are skipped and keep whatever message id
                // they already had.
                if (ExtensionCodec.shouldIgnore(message)) {
                    continue;
                }
                // Looked up inside the transaction on the same database, so a uuid that appears
                // twice in one batch is inserted the first time and updated the second.
                long existing = queryMessageIdByUuid(message.getUuid());
                if (existing > 0) {
                    message.setMessageId(existing);
                    database.update("msghistory", toContentValues(message), "uuid = ?", new String[]{message.getUuid()});
                } else {
                    message.setMessageId(database.insert("msghistory", null, toContentValues(message)));
                }
            }
            // Without this call endTransaction rolls everything back, which is what happens when
            // the loop throws.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // Batch saves notify with a null list rather than per-uuid ids, even when some rows were
        // updated.
        notifyIndex(null, false);
    }

    /**
     * Maps every msghistory column from the message. Null enums fall back to fixed values (type
     * undef, session type None, direct 0, status success, attach status 0), so those columns are
     * never written as NULL.
     */
    static ContentValues toContentValues(IMMessageImpl message) {
        ContentValues values = new ContentValues();
        values.put("uuid", message.getUuid());
        values.put("serverid", message.getServerId());
        values.put("time", message.getTime());
        values.put("content", message.getContent());
        values.put("msgtype", message.getMsgType() == null ? MsgTypeEnum.undef.getValue() : message.getMsgType().getValue());
        values.put("id", message.getSessionId());
        values.put("sessiontype", message.getSessionType() == null ? SessionTypeEnum.None.getValue() : message.getSessionType().getValue());
        values.put("fromid", message.getFromAccount());
        values.put("fromnick", message.getMsgFromNick());
        values.put("direct", message.getDirect() == null ? 0 : message.getDirect().getValue());
        values.put("status", message.getStatus() == null ? MsgStatusEnum.success.getValue() : message.getStatus().getValue());
        values.put("status2", message.getAttachStatus() == null ? 0 : message.getAttachStatus().getValue());
        values.put("attach", message.getAttachStr());
        values.put("remoteext", message.getRemoteExtensionStr());
        values.put("localext", message.getLocalExtensionStr());
        values.put("push", message.getPushContent());
        values.put("payload", message.getPushPayloadStr());
        // Config, push option and anti-spam settings are each packed into a single text column by
        // ExtensionCodec.
        values.put("config", ExtensionCodec.encodeConfig(message.getConfig(), message.getEnv(), message.isSessionUpdate()));
        values.put("pushoption", ExtensionCodec.encodePushOption(message.getMemberPushOption()));
        values.put("fromclient", message.getFromClientType());
        values.put("antispamoption", ExtensionCodec.encodeAntiSpamOption(message.getNIMAntiSpamOption(), message.getYidunAntiCheating(), message.getYidunAntiSpamExt()));
        values.put("msgack", message.needMsgAck() ? 1 : 0);
        values.put("acksend", message.hasSendAck() ? 1 : 0);
        values.put("ackcount", message.getTeamMsgAckCount());
        values.put("unackcount", message.getTeamMsgUnAckCount());
        // The isblacked column stores the error code of the message status, not a boolean.
        values.put("isblacked", message.getMessageStatus().getErrorCode());
        // The thread option is read without a null check, so every message passed here must carry
        // one.
        MsgThreadOption thread = message.getThreadOption();
        values.put("replymsgfromaccount", thread.getReplyMsgFromAccount());
        values.put("replymsgtoaccount", thread.getReplyMsgToAccount());
        values.put("replymsgtime", thread.getReplyMsgTime());
        values.put("replymsgidserver", thread.getReplyMsgIdServer());
        values.put("replymsgidclient", thread.getReplyMsgIdClient());
        values.put("threadmsgfromaccount", thread.getThreadMsgFromAccount());
        values.put("threadmsgtoaccount", thread.getThreadMsgToAccount());
        values.put("threadmsgtime", thread.getThreadMsgTime());
        values.put("threadmsgidserver", thread.getThreadMsgIdServer());
        values.put("threadmsgidclient", thread.getThreadMsgIdClient());
        values.put("quickcommentupdatetime", message.getQuickCommentUpdateTime());
        values.put("isdelete", message.isDeleted() ? 1 : 0);
        values.put("callbackext", message.getCallbackExtension());
        values.put("subtype", message.getSubtype());
        values.put("robotinfo", RobotConfigCodec.encode(message.getRobotInfo()));
        // AI config takes precedence over stream config: when both are present, only the AI config
        // values are written. When neither is present, the ai_* columns other than ai_error_code
        // are left out, so an update keeps their stored values and an insert gets the column
        // defaults.
        if (message.getAIConfig() != null) {
            values.put("ai_account_id", message.getAIConfig().getAccountId());
            if (message.getAIConfig().getAIStatus() != null) {
                values.put("ai_status", message.getAIConfig().getAIStatus().getValue());
            }
            values.put("ai_stream", message.getAIConfig().isAIStream() ? 1 : 0);
            if (message.getAIConfig().getAIStreamStatus() != null) {
                values.put("ai_stream_status", message.getAIConfig().getAIStreamStatus().getValue());
            }
            values.put("ai_rag", com.netease.nimlib.ai.AIProtocolTransfer.ragInfoListToJson(message.getAIConfig().getAIRAGs()));
        } else if (message.getStreamConfig() != null) {
            values.put("ai_stream", 1);
            if (message.getStreamConfig().getStatus() != null) {
                values.put("ai_stream_status", message.getStreamConfig().getStatus().getValue());
            }
            values.put("ai_rag", com.netease.nimlib.ai.AIProtocolTransfer.ragInfoListToJson(message.getStreamConfig().getRags()));
        }
        values.put("ai_error_code", message.getAIErrorCode());
        values.put("modify_time", message.getModifyTime());
        values.put("modify_account_id", message.getModifyAccountId());
        // Stored inverted: a message that updates its session gets 0 and one that does not gets 1.
        // This matches the session_update_disable != 1 filter in queryLatestSessionUpdateMessage.
        values.put("session_update_disable", message.isSessionUpdate() ? 0 : 1);
        values.put("msg_source", message.getMessageSource());
        return values;
    }

    public static IMMessageImpl queryMessageByUuid(String uuid) {
        // A null or empty uuid returns null without touching the database.
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        List<IMMessageImpl> messages = query("SELECT " + columns() + " FROM msghistory WHERE uuid = ?", new String[]{uuid});
        // Returns the first row of the result, or null when no row matches.
        return messages.isEmpty() ? null : messages.get(0);
    }

    /**
     * 消息的行 id，不存在时为 0
     */
    public static long queryMessageIdByUuid(String uuid) {
        // queryLong returns null both when there is no row and when the column is NULL, and either
        // case becomes 0. For example, an unknown uuid gives 0 rather than an exception.
        Long id = queryLong("SELECT messageid FROM msghistory WHERE uuid = ?", new String[]{uuid});
        return id == null ? 0L : id;
    }

    /**
     * 消息的服务端 id，不存在时为 null
     */
    public static Long queryServerIdByUuid(String uuid) {
        // Null covers both a missing row and a row whose serverid is NULL, so callers cannot tell
        // the two apart.
        return queryLong("SELECT serverid FROM msghistory WHERE uuid = ?", new String[]{uuid});
    }

    public static Map<String, IMMessage> queryMsgMapByUuid(List<String> uuids) {
        Map<String, IMMessage> map = new HashMap<>();
        // Uuids with no row are absent from the map, and duplicate uuids in the input collapse to
        // one entry.
        for (IMMessageImpl message : queryByUuids(uuids)) {
            map.put(message.getUuid(), message);
        }
        return map;
    }

    public static Set<String> queryExistClientIdsByClientIds(List<String> uuids) {
        Set<String> exists = new HashSet<>();
        if (uuids == null || uuids.isEmpty()) {
            return exists;
        }
        // One bound ? per uuid keeps the ids out of the SQL text. The result holds only uuids that
        // have a row, including rows flagged as deleted, since isdelete is not checked.
        Cursor cursor = database().rawQuery("SELECT uuid FROM msghistory WHERE uuid IN (" + MsgDBHelperB.repeatPlaceholders(uuids.size()) + ")",
                uuids.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                exists.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return exists;
    }

    /**
     * Null or empty input returns an empty list instead of building an empty IN list.
     */
    private static List<IMMessageImpl> queryByUuids(List<String> uuids) {
        if (uuids == null || uuids.isEmpty()) {
            return new ArrayList<>();
        }
        return query("SELECT " + columns() + " FROM msghistory WHERE uuid IN (" + MsgDBHelperB.repeatPlaceholders(uuids.size()) + ")",
                uuids.toArray(new String[0]));
    }

    /**
     * 会话中最近一条会更新会话的消息（未删除，按时间）
     */
    public static IMMessageImpl queryLatestSessionUpdateMessage(String sessionId, int sessionType) {
        // Excludes locally deleted rows and rows saved with session_update_disable 1. When several
        // rows share the top time, SQLite picks which one is returned.
        List<IMMessageImpl> messages = query("SELECT " + columns() + " FROM msghistory WHERE id = ? AND sessiontype = ?"
                        + " AND isdelete != 1 AND session_update_disable != 1 ORDER BY time DESC LIMIT 1",
                new String[]{sessionId, String.valueOf(sessionType)});
        return messages.isEmpty() ? null : messages.get(0);
    }

    /**
     * 子区根消息为 uuid 的回复消息，按时间升序
     */
    public static List<IMMessageImpl> queryReplyMsgList(String uuid, String sessionId, SessionTypeEnum sessionType) {
        // Matches rows whose threadmsgidclient holds the given root client id, limited to one
        // session and excluding deleted rows.
        return query("SELECT " + columns() + " FROM msghistory WHERE threadmsgidclient = ? AND id = ? AND sessiontype = ?"
                        + " AND isdelete != 1 ORDER BY time ASC",
                new String[]{uuid, sessionId, String.valueOf(sessionType.getValue())});
    }

    /**
     * status2 is the attach status column written by toContentValues. A uuid with no row changes
     * nothing.
     */
    public static void updateAttachStatus(String uuid, int attachStatus) {
        ContentValues values = new ContentValues();
        values.put("status2", attachStatus);
        database().update("msghistory", values, "uuid = ?", new String[]{uuid});
    }

    /**
     * Writes only localext, keyed by the V2 message client id, which is stored in the uuid column.
     */
    public static void updateMessageLocalExt(MessageImpl message) {
        ContentValues values = new ContentValues();
        values.put("localext", message.getLocalExtension());
        database().update("msghistory", values, "uuid = ?", new String[]{message.getMessageClientId()});
    }

    /**
     * 记下这些消息的已读回执已发送
     */
    public static void markHasSendTeamMsgAck(List<String> uuids) {
        if (uuids == null || uuids.isEmpty()) {
            return;
        }
        // Uuids are bound as Object arguments. A null or empty list returns early because it would
        // produce an empty IN list.
        database().execSQL("UPDATE msghistory SET acksend = 1 WHERE uuid IN (" + MsgDBHelperB.repeatPlaceholders(uuids.size()) + ")",
                uuids.toArray(new Object[0]));
    }

    /**
     * 本地删除：保留行，标记 isdelete，之后的修改通知不会让它复活
     */
    static void markDeleted(List<String> uuids) {
        // Unlike clearMessage, this keeps the row, so uuid lookups still find it while search and
        // thread queries filter it out. The caller must pass a non-empty list.
        database().execSQL("UPDATE msghistory SET isdelete = 1 WHERE uuid IN (" + MsgDBHelperB.repeatPlaceholders(uuids.size()) + ")",
                uuids.toArray(new Object[0]));
    }

    public static boolean hasDeleteTag(String uuid) {
        // A missing row counts as not deleted, because null from queryLong gives false.
        Long deleted = queryLong("SELECT isdelete FROM msghistory WHERE uuid = ?", new String[]{uuid});
        return deleted != null && deleted == 1;
    }

    /**
     * 给出的消息中带删除标记的 uuid
     */
    public static Set<String> hasDeleteTagByIds(List<String> uuids) {
        Set<String> deleted = new HashSet<>();
        if (uuids == null || uuids.isEmpty()) {
            return deleted;
        }
        // Only uuids of rows flagged isdelete = 1 come back; unknown uuids are left out.
        Cursor cursor = database().rawQuery("SELECT uuid FROM msghistory WHERE isdelete = 1 AND uuid IN ("
                + MsgDBHelperB.repeatPlaceholders(uuids.size()) + ")", uuids.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                deleted.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return deleted;
    }

    /**
     * 清空会话的本地消息
     *
     * @param deleteRoam 是否同时清掉漫游消息（本地都删除，记在日志中）
     */
    public static void clearMessage(String sessionId, SessionTypeEnum sessionType, boolean deleteRoam) {
        // Physically removes every row of the session, including rows already flagged as deleted.
        // The lstmsg entry is not touched here.
        int count = database().delete("msghistory", "id = ? AND sessiontype = ?", new String[]{sessionId, String.valueOf(sessionType.getValue())});
        Logger.i(TAG, "clearMessage " + sessionId + " " + sessionType + " count=" + count + " deleteRoam=" + deleteRoam);
    }

    /* ---------------- 全文检索按消息 id 同步 ---------------- */

    private static boolean isCurrent(String account) {
        // True only when the database is open and belongs to the given account. A task started
        // before an account switch therefore reads nothing from the new account's data.
        return MsgDBHelperUtils.isDBOpen() && TextUtils.equals(account, DatabaseManager.getInstance().getAccount());
    }

    /**
     * 最大的消息行 id；库未打开或帐号已切换时为 -1
     */
    public static long queryLastMessageIdSafe(String account) {
        if (!isCurrent(account)) {
            return -1;
        }
        // MAX over an empty table yields one NULL row, which becomes 0. So -1 means a closed
        // database or a different account, and 0 means there are no messages.
        Long id = queryLong("SELECT MAX(messageid) FROM msghistory", null);
        return id == null ? 0 : id;
    }

    /**
     * 自增序列已分配到的最大行 id（删除的行也算）；库未打开或帐号已切换时为 -1
     */
    public static long queryLastAllocatedMessageId(String account) {
        if (!isCurrent(account)) {
            return -1;
        }
        // sqlite_sequence keeps the highest id AUTOINCREMENT has handed out. For example, after
        // inserting rows 1 to 10 and deleting 9 and 10, MAX(messageid) is 8 but seq is 10. No row
        // exists before the first insert, which gives 0.
        Long seq = queryLong("SELECT seq FROM sqlite_sequence WHERE name = ?", new String[]{"msghistory"});
        return seq == null ? 0 : seq;
    }

    public static List<IMMessageImpl> queryMsgListByUuidSafe(List<String> uuids, String account) {
        if (!isCurrent(account)) {
            return new ArrayList<>();
        }
        return queryByUuids(uuids);
    }

    public static List<IMMessageImpl> queryMsgListBySeqId(List<Long> seqIds, String account) {
        // A different account, a null list or an empty list all return an empty list.
        if (!isCurrent(account) || seqIds == null || seqIds.isEmpty()) {
            return new ArrayList<>();
        }
        // rawQuery binds only strings, so each row id is converted first.
        String[] args = new String[seqIds.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(seqIds.get(i));
        }
        // The IN query returns rows in whatever order SQLite picks, and the sort that follows
        // reorders them. For example, seqIds [30, 12, 25] yields rows 30, 12, 25, and ids with no
        // row are simply missing.
        List<IMMessageImpl> list = query("SELECT " + columns() + " FROM msghistory WHERE messageid IN (" + MsgDBHelperB.repeatPlaceholders(args.length) + ")", args);
        // 按给出的行 id 的顺序返回（全文检索的命中按时间从新到旧）
        Collections.sort(list, (a, b) -> Integer.compare(seqIds.indexOf(a.getMessageId()), seqIds.indexOf(b.getMessageId())));
        return list;
    }

    /* ---------------- 最近联系人 ---------------- */

    public static RecentContactRequest queryRecentContact(String contactId, SessionTypeEnum sessionType) {
        // A null id or type returns null before querying.
        if (contactId == null || sessionType == null) {
            return null;
        }
        // The cursor indexes below follow this column order, so changing the SELECT list means
        // changing every getter index.
        Cursor cursor = database().rawQuery("SELECT uid, sessiontype, messageid, fromuid, msgtype, msgstatus, unreadnum, content, time,"
                        + " attach, extension, tag, create_time FROM lstmsg WHERE uid = ? AND sessiontype = ?",
                new String[]{contactId, String.valueOf(sessionType.getValue())});
        try {
            // No matching row gives null; otherwise only the first row is read.
            if (!cursor.moveToNext()) {
                return null;
            }
            RecentContactRequest recent = new RecentContactRequest();
            recent.setContactId(cursor.getString(0));
            recent.setSessionType(SessionTypeEnum.typeOfValue(cursor.getInt(1)));
            // messageid is read as text, as the recent contact holds the message id as a string.
            recent.setRecentMessageId(cursor.getString(2));
            recent.setFromAccount(cursor.getString(3));
            recent.setMsgType(MsgTypeEnum.typeOfValue(cursor.getInt(4)));
            recent.setMsgStatus(MsgStatusEnum.typeOfValue(cursor.getInt(5)));
            recent.setUnreadCount(cursor.getInt(6));
            recent.setContent(cursor.getString(7));
            recent.setTime(cursor.getLong(8));
            recent.setAttach(cursor.getString(9));
            recent.setLocalExtension(cursor.getString(10));
            // The tag column holds the sort order, and the extension column holds the local
            // extension.
            recent.setSortOrder(cursor.getLong(11));
            recent.setCreateTime(cursor.getLong(12));
            return recent;
        } finally {
            cursor.close();
        }
    }

    public static void saveRecentContact(RecentContactRequest recent) {
        ContentValues values = new ContentValues();
        values.put("uid", recent.getContactId());
        // Session type must be set here. Message type and status fall back to undef and success,
        // as in toContentValues.
        values.put("sessiontype", recent.getSessionType().getValue());
        values.put("messageid", recent.getRecentMessageId());
        values.put("fromuid", recent.getFromAccount());
        values.put("msgtype", recent.getMsgType() == null ? MsgTypeEnum.undef.getValue() : recent.getMsgType().getValue());
        values.put("msgstatus", recent.getMsgStatus() == null ? MsgStatusEnum.success.getValue() : recent.getMsgStatus().getValue());
        values.put("unreadnum", recent.getUnreadCount());
        values.put("content", recent.getContent());
        values.put("time", recent.getTime());
        values.put("attach", recent.getAttach());
        values.put("extension", recent.getLocalExtension());
        values.put("tag", recent.getSortOrder());
        values.put("create_time", recent.getCreateTime());
        // replace inserts the row, or deletes a row that conflicts on a unique key of lstmsg and
        // then inserts this one, so every column is overwritten.
        database().replace("lstmsg", null, values);
    }

    public static void deleteRecentContact(String contactId, SessionTypeEnum sessionType) {
        // Removes only the entry matching this contact id and session type; message rows are not
        // touched.
        database().delete("lstmsg", "uid = ? AND sessiontype = ?", new String[]{contactId, String.valueOf(sessionType.getValue())});
    }

    /* ---------------- 系统通知（system_msg，见 SystemMessageDBHelper） ---------------- */

    public static long saveSystemMessage(com.netease.nimlib.sdk.msg.model.SystemMessage message) {
        // Each system-notification method from here to the end of the section passes its arguments
        // unchanged to SystemMessageDBHelper and returns its result, if it has one.
        return SystemMessageDBHelper.saveSystemMessage(message);
    }

    public static ArrayList<com.netease.nimlib.sdk.msg.model.SystemMessage> querySystemMessage(List<com.netease.nimlib.sdk.msg.constant.SystemMessageType> types, List<com.netease.nimlib.sdk.msg.constant.SystemMessageStatus> statuses, int offset, int limit) {
        return SystemMessageDBHelper.querySystemMessage(types, statuses, offset, limit);
    }

    public static ArrayList<com.netease.nimlib.sdk.msg.model.SystemMessage> querySystemMessage(List<com.netease.nimlib.sdk.msg.constant.SystemMessageType> types, List<com.netease.nimlib.sdk.msg.constant.SystemMessageStatus> statuses, long beforeTime, int limit) {
        return SystemMessageDBHelper.querySystemMessage(types, statuses, beforeTime, limit);
    }

    public static int querySystemMessagesDistinctCount(List<com.netease.nimlib.sdk.msg.constant.SystemMessageType> types, com.netease.nimlib.sdk.msg.constant.SystemMessageStatus status, boolean unreadOnly) {
        return SystemMessageDBHelper.querySystemMessagesDistinctCount(types, status, unreadOnly);
    }

    public static int querySystemMessagesDistinctCount(com.netease.nimlib.sdk.msg.constant.SystemMessageType type, com.netease.nimlib.sdk.msg.constant.SystemMessageStatus status, boolean unreadOnly) {
        return SystemMessageDBHelper.querySystemMessagesDistinctCount(type, status, unreadOnly);
    }

    public static void setSystemMessageStatus(int type, String fromAccount, com.netease.nimlib.sdk.msg.constant.SystemMessageStatus status, boolean onlyUnhandled) {
        SystemMessageDBHelper.setSystemMessageStatus(type, fromAccount, status, onlyUnhandled);
    }

    public static void setSystemMessageStatusBatchWithTransaction(List<String> fromAccounts, int type, com.netease.nimlib.sdk.msg.constant.SystemMessageStatus status, boolean onlyUnhandled) {
        SystemMessageDBHelper.setSystemMessageStatusBatchWithTransaction(fromAccounts, type, status, onlyUnhandled);
    }

    public static void updateSystemMessageStatus(String targetId, com.netease.nimlib.sdk.msg.constant.SystemMessageType type, String fromId, com.netease.nimlib.sdk.msg.constant.SystemMessageStatus from, com.netease.nimlib.sdk.msg.constant.SystemMessageStatus to) {
        SystemMessageDBHelper.updateSystemMessageStatus(targetId, type, fromId, from, to);
    }

    public static void markSystemMessageRead(String a, com.netease.nimlib.sdk.msg.constant.SystemMessageType type, String b) {
        SystemMessageDBHelper.markSystemMessageRead(a, type, b);
    }

    public static void setAllSystemMessageRead(Collection<com.netease.nimlib.sdk.msg.constant.SystemMessageType> types) {
        SystemMessageDBHelper.setAllSystemMessageRead(types);
    }

    public static void clearSystemMessages(Collection<com.netease.nimlib.sdk.msg.constant.SystemMessageType> types) {
        SystemMessageDBHelper.clearSystemMessages(types);
    }

    public static void deleteSystemMessage(com.netease.nimlib.sdk.msg.constant.SystemMessageType type, String account, long time) {
        SystemMessageDBHelper.deleteSystemMessage(type, account, time);
    }

    public static void deleteSystemMessage(com.netease.nimlib.sdk.msg.constant.SystemMessageType type, String fromId, String targetId, long time) {
        SystemMessageDBHelper.deleteSystemMessage(type, fromId, targetId, time);
    }

    /* ---------------- 通用 ---------------- */

    /**
     * 把查询结果的每一行转为以列名为键的 JSON 对象
     */
    public static JSONArray fromCursorToJsonArray(Cursor cursor) {
        JSONArray array = new JSONArray();
        // A null cursor yields an empty array; any other cursor is closed when done.
        if (cursor == null) {
            return array;
        }
        try {
            String[] names = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                JSONObject object = new JSONObject();
                for (int i = 0; i < names.length; i++) {
                    // The column type picks the JSON value: integers become long, floats become
                    // double, NULL columns are left out so the key is missing, and everything else
                    // is read with getString.
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            object.put(names[i], cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            object.put(names[i], cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_NULL:
                            break;
                        default:
                            object.put(names[i], cursor.getString(i));
                            break;
                    }
                }
                array.put(object);
            }
        } catch (JSONException e) {
            Logger.e(TAG, "fromCursorToJsonArray error", e);
        } finally {
            cursor.close();
        }
        return array;
    }

    /**
     * Full-row reads used here and by MsgDBHelperB; MsgDBHelperInternal.fromCursorList turns the
     * cursor into messages.
     */
    static List<IMMessageImpl> query(String sql, String[] args) {
        return MsgDBHelperInternal.fromCursorList(database().rawQuery(sql, args));
    }

    /**
     * Reads the first column of the first row. It returns null when there is no row or that value
     * is NULL, so each caller chooses its own default.
     */
    private static Long queryLong(String sql, String[] args) {
        Cursor cursor = database().rawQuery(sql, args);
        try {
            if (cursor.moveToNext() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    private static void notifyIndex(String uuid, boolean update) {
        List<String> ids = null;
        // Only single-row updates name the changed uuid; inserts and batch saves send null.
        if (update && uuid != null) {
            ids = new ArrayList<>();
            ids.add(uuid);
        }
        MsgDBHelperInternal.notifySearch(ids);
    }
}
