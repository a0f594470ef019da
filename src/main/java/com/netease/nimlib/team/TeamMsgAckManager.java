/*
 * A process-wide singleton that holds read and unread counts per message client id in a concurrent
 * map. Counts recorded through update take priority. On a miss, get reads both columns from the
 * stored message row, or returns zeros when the id is null, the message database is closed or no
 * row matches. Values read from the database are not put back into the map, so every miss queries
 * again.
 */
package com.netease.nimlib.team;

import android.database.Cursor;

import com.netease.nimlib.session.MsgDBHelperUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 群消息已读数与未读数，按消息客户端 id。内存中没有时取消息库中已存的值，这样改写一条消息时不会丢掉它的已读数。
 */
public class TeamMsgAckManager {

    private static final TeamMsgAckManager instance = new TeamMsgAckManager();

    private final ConcurrentHashMap<String, int[]> counts = new ConcurrentHashMap<>();

    public static TeamMsgAckManager getInstance() {
        return instance;
    }

    /**
     * 收到已读回执时更新
     */
    public void update(String uuid, int ackCount, int unAckCount) {
        // A new array is stored on every update, so a reader holding an earlier array never sees a
        // half-written pair.
        counts.put(uuid, new int[]{ackCount, unAckCount});
    }

    public int getAckCount(String uuid) {
        // Index 0 is the read count and index 1 is the unread count.
        return get(uuid)[0];
    }

    public int getUnAckCount(String uuid) {
        return get(uuid)[1];
    }

    private int[] get(String uuid) {
        // A null id skips the map lookup, because ConcurrentHashMap rejects null keys.
        int[] value = uuid == null ? null : counts.get(uuid);
        if (value != null) {
            return value;
        }
        // Zeros are the fallback on every miss path.
        value = new int[2];
        if (uuid != null && MsgDBHelperUtils.isDBOpen()) {
            Cursor cursor = MsgDBHelperUtils.database().rawQuery("SELECT ackcount, unackcount FROM msghistory WHERE uuid = ?", new String[]{uuid});
            try {
                if (cursor.moveToNext()) {
                    value[0] = cursor.getInt(0);
                    value[1] = cursor.getInt(1);
                }
            } finally {
                // The finally block closes the cursor even if moveToNext or getInt throws.
                cursor.close();
            }
        }
        return value;
    }
}
