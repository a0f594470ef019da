/*
 * Keeps a small per-channel local cache of QChat messages in the localMsg table and reads it back
 * as pages of history. saveMessage encodes a message through toValues, inserts it, and then trims
 * that server and channel bucket toward the newest MAX_CACHE_CNT message times. rawQuery builds a
 * time-window query whose direction comes from the history parameter, and parseCursorToMessages
 * turns each stored msg_raw blob back into a message. deleteMessage removes rows by the message
 * uuid. Every method reaches the store through database(), so all of them share the
 * QChatMessageDatabase that QChatMessageDBHelper hands out.
 */
package com.netease.nimlib.qchat.cache;

import com.netease.nimlib.push.packet.property.Property;
import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.qchat.db.QChatMessageDatabase;
import com.netease.nimlib.qchat.dispatch.QChatProtocolTransfer;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageHistoryParam;

import java.util.ArrayList;
import java.util.List;

public class QChatLocalMessageCacheDBHelper {

    private static final String TAG = "QChatLocalMessageCacheDBHelper";

    public static final String TABLE_NAME = "localMsg";

    public static final String COLUMN_MSG_ID = "msg_id";

    public static final String COLUMN_MSG_ID_SERVER = "msg_id_server";

    public static final String COLUMN_SERVER_ID = "server_id";

    public static final String COLUMN_CHANNEL_ID = "channel_id";

    public static final String COLUMN_MSG_TIME = "msg_time";

    public static final String COLUMN_MSG_RAW = "msg_raw";

    /**
     * max cache number for same channel
     */
    private static final int MAX_CACHE_CNT = 50;

    public static final String COLUMN_MSG_THREAD_ID = "msg_thread_id";

    public static final String COLUMN_MSG_THREAD_RAW = "msg_thread_raw";

    public static final String COLUMN_MSG_REPLY_ID = "msg_reply_id";

    public static final String COLUMN_MSG_REPLY_RAW = "msg_reply_raw";

    public static final String COLUMN_MSG_COMMENT_RAW = "msg_comment_raw";

    /**
     * Tags for fields kept only in the local copy. toValues writes them into the same Property
     * as the encoded message, so they must not reuse tags that encoding already sets.
     */
    public interface QChatMsgLocalTag {
        /**
         * 发送状态
         */
        int sendMsgStatus = 99990;

        /**
         * 服务器状态
         */
        int serverStatus = 99991;

        /**
         * 本地扩展字段
         */
        int localExtensionStr = 99992;

        /**
         * 附件状态
         */
        int attachStatus = 99993;
    }

    /**
     * Returns the insert row id, or -1 when the message is null, is not a QChatMessageImpl, or the
     * insert throws. A failure while counting or trimming is only logged and does not change the
     * returned row id.
     */
    public static long saveMessage(QChatMessage message) {
        if (message == null) {
            Logger.warn(TAG, "saveMessage message is null");
            return -1;
        }
        if (!(message instanceof QChatMessageImpl)) {
            Logger.warn(TAG, "saveMessage message is not QChatMessageCacheImpl");
            return -1;
        }
        long rowId;
        try {
            rowId = database().insert(TABLE_NAME,
                    null,
                    QChatLocalMessageCacheDBHelper.toValues((QChatMessageImpl) message));
        } catch (Throwable t) {
            Logger.error(TAG, "saveMessage insert message error", t);
            return -1;
        }
        long serverId = message.getQChatServerId();
        long channelId = message.getQChatChannelId();
        // Trimming runs only for a positive server id and a positive channel id; messages without
        // them are stored but never counted against any bucket.
        if (serverId <= 0 || channelId <= 0) {
            return rowId;
        }
        Cursor cursor = null;
        try {
            cursor = database()
                    .rawQuery("SELECT COUNT(*) FROM "
                                    + TABLE_NAME
                                    + " WHERE "
                                    + COLUMN_SERVER_ID
                                    + "=?"
                                    + " AND "
                                    + COLUMN_CHANNEL_ID
                                    + "=?",
                            new String[]{String.valueOf(serverId), String.valueOf(channelId)});
            if (cursor == null) {
                Logger.error(TAG, "cursor == null");
                return rowId;
            }
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                // Example: after the insert a channel holds 51 rows, and 51 > 50, so the delete
                // runs. The subquery takes the 50 newest msg_time values, and its MIN is the 50th
                // newest time. Rows strictly older than that time are removed. Rows that share the
                // boundary time all stay, so a bucket can end above 50 when times repeat.
                if (count > MAX_CACHE_CNT) {
                    // The five bind values fill the placeholders in order: the outer server and
                    // channel, then the inner server and channel, then the LIMIT.
                    database()
                            .execSQL("DELETE FROM "
                                            + TABLE_NAME
                                            + " WHERE "
                                            + COLUMN_SERVER_ID
                                            + "=? AND "
                                            + COLUMN_CHANNEL_ID
                                            + "=? AND "
                                            + COLUMN_MSG_TIME
                                            + "<(SELECT MIN("
                                            + COLUMN_MSG_TIME
                                            + ")  FROM ( SELECT "
                                            + COLUMN_MSG_TIME
                                            + " FROM " 
                                            + TABLE_NAME
                                            + " WHERE " 
                                            + COLUMN_SERVER_ID
                                            + "=? AND "
                                            + COLUMN_CHANNEL_ID 
                                            + "=? "
                                            + " ORDER BY "
                                            + COLUMN_MSG_TIME
                                            + " DESC LIMIT ?) AS subquery)",
                                    (Object[]) new String[]{String.valueOf(serverId),
                                            String.valueOf(channelId),
                                            String.valueOf(serverId),
                                            String.valueOf(channelId),
                                            String.valueOf(MAX_CACHE_CNT)});
                }
            }
        } catch (Throwable t) {
            Logger.error(TAG, "saveMessage select or delete message error", t);
        } finally {
            // Closes the count cursor on every path, including when the count or the delete
            // throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return rowId;
    }

    /**
     * Deletes every row whose msg_id equals the message uuid and returns how many rows were
     * removed. Returns -1 for a null message, for one that is not a QChatMessageImpl, or when the
     * delete throws.
     */
    public static long deleteMessage(QChatMessage message) {
        if (message == null) {
            Logger.warn(TAG, "deleteMessage message is null");
            return -1;
        }
        if (!(message instanceof QChatMessageImpl)) {
            Logger.warn(TAG, "deleteMessage message is not QChatMessageCacheImpl");
            return -1;
        }
        int rowCount;
        try {
            rowCount = database()
                    .delete(TABLE_NAME,
                            COLUMN_MSG_ID + "=?",
                            new String[]{String.valueOf(message.getUuid())});
        } catch (Throwable t) {
            Logger.error(TAG, "deleteMessage delete message error", t);
            return -1;
        }
        return rowCount;
    }

    /**
     * Defaults: a missing or non-positive fromTime becomes 0, and a missing or non-positive toTime
     * becomes Long.MAX_VALUE. A missing or non-positive limit becomes 100, and a missing reverse
     * counts as false.
     */
    public static List<QChatMessage> rawQuery(QChatGetMessageHistoryParam param) {
        long serverId = param.getServerId();
        long channelId = param.getChannelId();
        Long fromTime = param.getFromTime();
        if (fromTime == null || fromTime <= 0) {
            fromTime = (long) 0;
        }
        Long endTime = param.getToTime();
        if (endTime == null || endTime <= 0) {
            endTime = Long.MAX_VALUE;
        }
        Integer limit = param.getLimit();
        if (limit == null || limit <= 0) {
            limit = 100;
        }
        Boolean reverse = param.isReverse();
        if (reverse == null) {
            reverse = false;
        }
        // Example: reverse false gives msg_time > from AND msg_time <= to ORDER BY msg_time DESC,
        // so the newest messages come first, ending at toTime. Reverse true gives msg_time >= from
        // AND msg_time < to ORDER BY ASC, so the oldest come first, starting at fromTime. Which
        // boundary is inclusive flips with the direction.
        String sort = reverse ? "ASC" : "DESC";
        String compareSymbol1 = ">";
        String compareSymbol2 = "<=";
        if (reverse) {
            compareSymbol1 = ">=";
            compareSymbol2 = "<";
        }
        // limit is an Integer already normalized above, so it is appended to the SQL text, while
        // the ids and times go in as bind arguments.
        String queryStr = "SELECT "
                + COLUMN_MSG_RAW
                + " FROM "
                + TABLE_NAME
                + " WHERE "
                + COLUMN_SERVER_ID
                + "=?"
                + " AND "
                + COLUMN_CHANNEL_ID
                + "=?"
                + " AND "
                + COLUMN_MSG_TIME
                + compareSymbol1
                + "?"
                + " AND "
                + COLUMN_MSG_TIME 
                + compareSymbol2 
                + "?"
                + " ORDER BY "
                + COLUMN_MSG_TIME 
                + " " 
                + sort 
                + " LIMIT "
                + limit;
        Cursor cursor;
        try {
            cursor = database()
                    .rawQuery(queryStr,
                            new String[]{String.valueOf(serverId),
                                    String.valueOf(channelId),
                                    String.valueOf(fromTime),
                                    String.valueOf(endTime)});
        } catch (Throwable t) {
            Logger.error(TAG, "rawQuery when query", t);
            return new ArrayList<>();
        }
        // A query error gives an empty list; otherwise the cursor is consumed and closed by
        // parseCursorToMessages.
        return parseCursorToMessages(cursor);
    }

    static QChatMessageDatabase database() {
        return QChatMessageDBHelper.database();
    }

    /**
     * Builds the row for a message. The encoded Property gets tag 7 set to the message time and
     * gets the local-only tags added. It is then wrapped in a QChatMessageCacheImpl with three
     * null arguments and handed to QChatMessageDBHelper.toValues for the column mapping.
     * sendMsgStatus and attachStatus are written only when present, while serverStatus and
     * localExtensionStr are put in every case.
     */
    protected static ContentValues toValues(QChatMessageImpl cacheMsg) {
        Property reader = QChatProtocolTransfer.encodeMessage(cacheMsg);
        reader.put(7, cacheMsg.getTime());
        if (cacheMsg.getSendMsgStatus() != null) {
            reader.put(QChatMsgLocalTag.sendMsgStatus, cacheMsg.getSendMsgStatus().getValue());
        }
        reader.put(QChatMsgLocalTag.serverStatus, cacheMsg.getServerStatus());
        reader.put(QChatMsgLocalTag.localExtensionStr, cacheMsg.getLocalExtensionStr());
        if (cacheMsg.getAttachStatus() != null) {
            reader.put(QChatMsgLocalTag.attachStatus, cacheMsg.getAttachStatus().getValue());
        }
        QChatMessageCacheImpl cacheMsgNew = new QChatMessageCacheImpl(
                reader,
                null,
                null,
                null);
        return QChatMessageDBHelper.toValues(cacheMsgNew);
    }

    /**
     * Reads column 0 of each row as the stored blob and skips rows whose blob does not convert to
     * a Property. If reading throws, the messages parsed so far are still returned. A non-null
     * cursor is closed in every case.
     */
    private static List<QChatMessage> parseCursorToMessages(Cursor cursor) {
        List<QChatMessage> items = new ArrayList<>();
        if (!(cursor != null)) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                byte[] blob = cursor.getBlob(0);
                Property packet = QChatMessageDBHelper.convertBytesToProperty(blob);
                if (packet == null) {
                    continue;
                }
                items.add(QChatMessageImpl.fromLocalMsgProperty(packet));
            }
        } catch (Throwable t) {
            Logger.error(TAG, "rawQuery when deal cursor", t);
        } finally {
            cursor.close();
        }
        return items;
    }

}
