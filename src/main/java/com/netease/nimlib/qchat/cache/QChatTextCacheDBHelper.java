/*
 * Stores one text value per server and channel pair in the text_cache table, each method using the
 * database passed in by its caller. Writing replaces any existing value for the pair, reading
 * returns the first match or null, and deletion widens its scope as either ID is set to zero.
 */
package com.netease.nimlib.qchat.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.qchat.db.QChatMessageDatabase;

/**
 * text缓存
 */

public class QChatTextCacheDBHelper {

    private static final String TAG = "QChatTextCacheDBHelper";

    public static final String TABLE_NAME = "text_cache";

    public static final String COLUMN_SERVER_ID = "server_id";
    public static final String COLUMN_CHANNEL_ID = "channel_id";
    public static final String COLUMN_VALUE = "value";

    /**
     * 插入/替换text缓存
     */
    public static boolean insertOrReplaceTextCache(QChatMessageDatabase database, long serverId, long channelId, String text) {
        ContentValues values = new ContentValues();
        values.put(QChatTextCacheDBHelper.COLUMN_SERVER_ID, serverId);
        values.put(QChatTextCacheDBHelper.COLUMN_CHANNEL_ID, channelId);
        values.put(QChatTextCacheDBHelper.COLUMN_VALUE, text);
        return database.replace(QChatTextCacheDBHelper.TABLE_NAME, null, values) != -1;
    }

    /**
     * 查询text缓存
     */
    public static String queryTextCache(QChatMessageDatabase database, long serverId, long channelId) {
        // Binds the IDs as arguments, reads only the first row and returns null when the cursor is
        // null, no row matches or anything throws; the finally block closes the cursor on every
        // path, early returns included.
        Cursor cursor = null;
        try {
            String sql = "SELECT value FROM text_cache WHERE server_id=? AND channel_id=?";
            cursor = QChatTextCacheDBHelper.rawQuery(database, sql, new String[]{String.valueOf(serverId), String.valueOf(channelId)});
            if (cursor == null) {
                Logger.e(TAG, "cursor == null");
                return null;
            }
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex(QChatTextCacheDBHelper.COLUMN_VALUE));
            }
        } catch (Throwable t) {
            Logger.e(TAG, "queryTextCache", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 删除text缓存
     */
    public static boolean deleteTextCache(QChatMessageDatabase database, long serverId, long channelId) {

        String whereClause = null;
        String[] whereArgs = null;
        // Zero acts as a wildcard: (5, 7) deletes that pair, (5, 0) every channel of server 5, (0,
        // 7) channel 7 under any server, and (0, 0) the whole table through a null where clause;
        // any negative ID returns false without deleting.
        if (serverId > 0 && channelId > 0) {
            whereClause = COLUMN_SERVER_ID + "=? AND " + COLUMN_CHANNEL_ID + "=?";
            whereArgs = new String[] {String.valueOf(serverId), String.valueOf(channelId)};
        } else if (serverId > 0 && channelId == 0) {
            whereClause = COLUMN_SERVER_ID + "=?";
            whereArgs = new String[] {String.valueOf(serverId)};
        } else if (serverId == 0 && channelId > 0) {
            whereClause = COLUMN_CHANNEL_ID + "=?";
            whereArgs = new String[] {String.valueOf(channelId)};
        } else if (serverId == 0L && channelId == 0L) {
            // no condition: delete all
        } else {
            return false;
        }
        database.delete(QChatTextCacheDBHelper.TABLE_NAME, whereClause, whereArgs);

        // True means a delete was issued, not that any row matched; the count from delete is
        // ignored.
        return true;
    }


    /**
     * Turns any Throwable from the query into a logged null, which queryTextCache handles as a
     * miss.
     */
    static Cursor rawQuery(QChatMessageDatabase database, String sql, String[] selectionArgs) {
        try {
            return database.rawQuery(sql, selectionArgs);
        } catch (Throwable e) {
            Logger.d("raw query error", e);
            return null;
        }
    }
}
