/*
 * Maps QChatMessageCacheImpl objects to rows of the msg table and back, keeping the message,
 * reply, thread and quick-comment Properties as marshalled byte blobs beside plain key columns
 * used for lookup. Writes go through toValues, reads through convertBytesToProperty, and every
 * operation fetches the database anew from QChatDatabaseManager. Most reads return an empty
 * collection, zero or null when the query fails instead of throwing, and the missed-ID queries let
 * callers find rows whose reply or thread blob is still absent.
 */
package com.netease.nimlib.qchat.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.db.QChatDatabaseManager;
import com.netease.nimlib.qchat.db.QChatMessageDatabase;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.util.NimUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 消息
 */

public class QChatMessageDBHelper {

    private static final String TAG = "QChatMessageDBHelper";

    /**
     * The reply and thread IDs are written even when their blob is absent, which is exactly the
     * state queryMissedReplyUuid and queryMissedThreadUuid look for; a reply or thread property is
     * not stored at all when the main message carries no such ID. The quick-comment blob needs no
     * ID and is written whenever present. The ContentValues size is only an initial capacity.
     */
    public static ContentValues toValues(QChatMessageCacheImpl msg) {
        ContentValues values = new ContentValues(5);
        Property property = msg.getMessageProperty();
        // key
        values.put("msg_id", property.getString(13));
        values.put("msg_id_server", property.getLong(14));
        values.put("channel_id", property.getLong(2));
        values.put("server_id", property.getLong(1));
        // message
        values.put("msg_time", property.getLong(7));
        byte[] blob = convertPropertyToBytes(property);
        if (blob != null) {
            values.put("msg_raw", blob);
        }
        // reply
        String replyId = msg.getReplyId();
        if (NimUtils.isNotEmpty(replyId)) {
            values.put("msg_reply_id", replyId);
            byte[] replyBlob = convertPropertyToBytes(msg.getReplyProperty());
            if (replyBlob != null) {
                values.put("msg_reply_raw", replyBlob);
            }
        }
        // thread
        String threadId = msg.getThreadId();
        if (NimUtils.isNotEmpty(threadId)) {
            values.put("msg_thread_id", threadId);
            byte[] threadBlob = convertPropertyToBytes(msg.getThreadProperty());
            if (threadBlob != null) {
                values.put("msg_thread_raw", threadBlob);
            }
        }
        // quick comment
        byte[] quickCommentBlob = convertPropertyToBytes(msg.getQuickCommentProperty());
        if (quickCommentBlob != null) {
            values.put("msg_comment_raw", quickCommentBlob);
        }
        return values;
    }

    /**
     * Marshals through a fresh PacketWriter and returns the backing array of its buffer; null
     * input or a null buffer gives null, so the caller leaves that column unset.
     */
    private static byte[] convertPropertyToBytes(Property property) {
        if (property == null) {
            return null;
        }
        PacketWriter writer = new PacketWriter();
        property.marshal(writer);
        ByteBuffer buffer = writer.getBuffer();
        if (buffer == null) {
            return null;
        }
        return buffer.array();
    }

    /**
     * Returns null only for null bytes, which is how a NULL blob column becomes an absent
     * property; any non-null array is unmarshalled into a new Property.
     */
    public static Property convertBytesToProperty(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        PacketReader reader = new PacketReader(bytes);
        Property property = new Property();
        property.unmarshal(reader);
        return property;
    }

    // doubles single quotes so a value cannot end the quoted SQL literal
    private static String escapeSql(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("'", "''");
    }

    /**
     * 写消息
     */

    public static void saveMessages(List<QChatMessageCacheImpl> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        database().beginTransaction();
        try {
            for (QChatMessageCacheImpl message : list) {
                saveMessage(message);
            }

            database().setTransactionSuccessful();
        } finally {
            database().endTransaction();
        }
    }

    /**
     * Plain insert of the row from toValues; updateMessage is the variant that uses replace.
     */
    public static long saveMessage(QChatMessageCacheImpl msg) {
        ContentValues values = toValues(msg);
        return database().insert("msg", null, values);
    }

    /**
     * 删除单条消息
     */

    public static int deleteMessage(String msgId) {
        return database().delete("msg",
                String.format("msg_id='%s'", escapeSql(msgId)), null);
    }

    /**
     * Each ID is escaped and quoted before joining, e.g. [x, y] gives msg_id IN ('x','y'); returns
     * the deleted row count.
     */
    public static int deleteMessages(List<String> msgIds) {
        return database().delete("msg",
                String.format("msg_id IN (%s)", CollectionUtils.join(msgIds, ",", id -> "'" + escapeSql(id) + "'")), null);
    }

    /**
     * 删除整个频道
     */
    public static int deleteChannel(long serverId, long channelId) {
        return database().delete("msg",
                String.format("channel_id=%s AND server_id=%s",
                        channelId,
                        serverId), null);
    }

    /**
     * 删除全部消息
     */
    public static int clearMessages() {
        return database().delete("msg", null, null);
    }

    /**
     * Same row as saveMessage but written with replace, so a row that conflicts with an existing
     * one on a unique key takes its place instead of failing as an insert would.
     */
    public static long updateMessage(QChatMessageCacheImpl msg) {
        ContentValues values = toValues(msg);
        return database().replace("msg", null, values);
    }

    /**
     * 读消息
     */

    public static Map<String, Long> queryChannelsLastTime() {
        String sql = "SELECT channel_id,server_id,MAX(msg_time) as msg_time FROM msg GROUP BY channel_id,server_id ORDER BY msg_time DESC";

        Cursor cursor = database().rawQuery(sql);
        if (cursor == null) {
            return new HashMap<>(0);
        }

        Map<String, Long> map = new HashMap<>();
        while (cursor.moveToNext()) {
            long channelId = cursor.getLong(0);
            long serverId = cursor.getLong(1);
            long timetag = cursor.getLong(2);

            map.put(QChatMessageCacheManager.buildSessionKey(serverId, channelId), timetag);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return map;
    }

    /**
     * 查询未缓存的被回复消息id
     */
    public static Set<String> queryMissedReplyUuid() {
        String sql = "SELECT msg_reply_id FROM msg WHERE msg_reply_id IS NOT NULL AND msg_reply_raw IS NULL";

        Cursor cursor = rawQuery(sql);
        if (cursor == null) {
            return new HashSet<>(0);
        }

        Set<String> set = new HashSet<>();
        while (cursor.moveToNext()) {
            set.add(cursor.getString(0));
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return set;
    }

    /**
     * 查询未缓存的被Thread消息id
     */
    public static Set<String> queryMissedThreadUuid() {
        String sql = "SELECT msg_thread_id FROM msg WHERE msg_thread_id IS NOT NULL AND msg_thread_raw IS NULL";

        Cursor cursor = rawQuery(sql);
        if (cursor == null) {
            return new HashSet<>(0);
        }

        Set<String> set = new HashSet<>();
        while (cursor.moveToNext()) {
            set.add(cursor.getString(0));
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return set;
    }

    /**
     * Reads at most the first matching row. Since convertBytesToProperty returns null only for a
     * null blob, a row with no msg_raw is logged and reported as null just like no row, and its
     * other blobs are not decoded.
     */
    public static QChatMessageCacheImpl queryMessage(String msgId) {
        String sql = String.format("SELECT msg_raw,msg_reply_raw,msg_thread_raw,msg_comment_raw FROM msg WHERE msg_id='%s'",
                escapeSql(msgId));

        Cursor cursor = rawQuery(sql);
        if (cursor == null) {
            return null;
        }

        byte[] messageBytes, replyBytes, threadBytes, quickCommentBytes;

        Property messageProperty = null;
        Property replyProperty = null;
        Property threadProperty = null;
        Property quickCommentProperty = null;

        if (cursor.moveToNext()) {
            messageBytes = cursor.getBlob(0);
            replyBytes = cursor.getBlob(1);
            threadBytes = cursor.getBlob(2);
            quickCommentBytes = cursor.getBlob(3);

            messageProperty = convertBytesToProperty(messageBytes);
            if (messageProperty != null) {
                replyProperty = convertBytesToProperty(replyBytes);
                threadProperty = convertBytesToProperty(threadBytes);
                quickCommentProperty = convertBytesToProperty(quickCommentBytes);
            } else {
                Logger.e(TAG, String.format("query message with %s, result with null message", msgId));
            }
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        if (messageProperty == null) {
            return null;
        }

        return new QChatMessageCacheImpl(messageProperty, threadProperty, replyProperty, quickCommentProperty);
    }

    /**
     * Rows come newest first by msg_time, and a row without msg_raw is logged and skipped instead
     * of ending the scan.
     */
    public static List<QChatMessageCacheImpl> queryMessages(long serverId, long channelId) {
        String sql = String.format("SELECT msg_raw,msg_reply_raw,msg_thread_raw,msg_comment_raw FROM msg WHERE channel_id=%s AND server_id=%s ORDER BY msg_time DESC",
                channelId,
                serverId);

        Cursor cursor = rawQuery(sql);
        if (cursor == null) {
            return new ArrayList<>();
        }

        List<QChatMessageCacheImpl> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            byte[] messageBytes = cursor.getBlob(0);
            byte[] replyBytes = cursor.getBlob(1);
            byte[] threadBytes = cursor.getBlob(2);
            byte[] quickCommentBytes = cursor.getBlob(3);

            Property messageProperty = convertBytesToProperty(messageBytes);
            if (messageProperty == null) {
                Logger.e(TAG, String.format("query messages with %s and %s, result with null message", serverId, channelId));
                continue;
            }
            Property replyProperty = convertBytesToProperty(replyBytes);
            Property threadProperty = convertBytesToProperty(threadBytes);
            Property quickCommentProperty = convertBytesToProperty(quickCommentBytes);

            list.add(new QChatMessageCacheImpl(messageProperty, threadProperty, replyProperty, quickCommentProperty));
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        Logger.v(String.format("query qchat messages: size=%s", CollectionUtils.size(list)));
        return list;
    }

    /**
     * Counts rows with this msg_id; yields 0 when the query fails or returns no row.
     */
    public static int queryUuidAmount(String msgId) {
        String sql = String.format("SELECT COUNT() FROM msg WHERE msg_id='%s'",
                escapeSql(msgId));

        Cursor cursor = rawQuery(sql);
        if (cursor == null) {
            return 0;
        }

        int result = 0;
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return result;
    }


    public static QChatMessageDatabase database() {
        return QChatDatabaseManager.getInstance().getDatabase();
    }

    /**
     * Catches any Throwable, logs it and returns null, which the read methods above treat as an
     * empty result.
     */
    static Cursor rawQuery(String sql) {
        try {
            return database().rawQuery(sql);
        } catch (Throwable e) {
            Logger.d("raw query error", e);
            return null;
        }
    }

    /**
     * Same as the one-argument form, with selection arguments bound to the ? placeholders.
     */
    static Cursor rawQuery(String sql, String[] selectionArgs) {
        try {
            return database().rawQuery(sql, selectionArgs);
        } catch (Throwable e) {
            Logger.d("raw query error", e);
            return null;
        }
    }
}
