/*
 * Reads and writes per-account black and mute flags in the single user_tag table. Every method
 * looks up the main database through database() on each call. When that is null, or a query
 * throws, the method logs where relevant and answers with an empty list, false, a default map or
 * no write. setTag creates a row on demand, so the readers treat a missing row as both flags off.
 */
package com.netease.nimlib.user;

import android.database.Cursor;
import android.text.TextUtils;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.NimDatabase;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 黑名单与消息静音表（主库 user_tag）的读写：black 为 1 在黑名单中，mute 为 1 不接收其消息提醒
 */
public class UserDBHelper {

    private static final String TAG = "UserDBHelper";

    /**
     * May be null, which every method here checks before querying.
     */
    private static NimDatabase database() {
        return DatabaseManager.getInstance().getMainDb();
    }

    public static ArrayList<String> getBlackList() {
        return queryAccounts("SELECT account FROM user_tag WHERE black=1");
    }

    public static ArrayList<String> getMuteList() {
        return queryAccounts("SELECT account FROM user_tag WHERE mute=1");
    }

    /**
     * 每个账号都在结果中，不在黑名单中的为 false
     */
    public static Map<String, Boolean> queryBlackMapByAccounts(List<String> accounts) {
        // Filled with false before the database check, so each account has an entry even without a
        // database. For example, ["a","b"] with only "a" blacklisted gives {a=true, b=false}.
        Map<String, Boolean> map = new HashMap<>();
        if (accounts == null) {
            return map;
        }
        for (String account : accounts) {
            map.put(account, false);
        }
        if (database() == null || accounts.isEmpty()) {
            return map;
        }
        // One placeholder per account, so three accounts give "IN (?,?,?)", with the accounts
        // passed as the bound values.
        String sql = "SELECT account FROM user_tag WHERE black=1 AND account IN ("
                + TextUtils.join(",", Collections.nCopies(accounts.size(), "?")) + ")";
        try (Cursor c = database().rawQuery(sql, accounts.toArray(new String[0]))) {
            while (c != null && c.moveToNext()) {
                map.put(c.getString(0), true);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "queryBlackMapByAccounts error", e);
        }
        return map;
    }

    /**
     * Only a stored value of exactly 1 counts; a missing row, another value or a query error gives
     * false.
     */
    static boolean isTagged(String account, String column) {
        if (database() == null || TextUtils.isEmpty(account)) {
            return false;
        }
        try (Cursor c = database().rawQuery("SELECT " + column + " FROM user_tag WHERE account=?", new String[]{account})) {
            return c != null && c.moveToNext() && c.getInt(0) == 1;
        } catch (Throwable e) {
            Logger.e(TAG, "isTagged error", e);
            return false;
        }
    }

    /**
     * 记下账号的黑名单（column 为 black）或静音（mute）标记；表中没有该账号时先加一行（两个标记都为 0）
     */
    public static void setTag(String account, String column, boolean on) {
        if (database() == null || TextUtils.isEmpty(account)) {
            return;
        }
        try {
            // The insert runs first so the update always has a row to change. The other flag keeps
            // its stored value, or 0 for a new row.
            database().execSQL("INSERT OR IGNORE INTO user_tag (account, black, mute) VALUES (?, 0, 0)", new Object[]{account});
            database().execSQL("UPDATE user_tag SET " + column + "=? WHERE account=?", new Object[]{on ? 1 : 0, account});
        } catch (Throwable e) {
            Logger.e(TAG, "setTag error", e);
        }
    }

    private static ArrayList<String> queryAccounts(String sql) {
        ArrayList<String> list = new ArrayList<>();
        if (database() == null) {
            return list;
        }
        try (Cursor c = database().rawQuery(sql)) {
            while (c != null && c.moveToNext()) {
                list.add(c.getString(0));
            }
        } catch (Throwable e) {
            Logger.e(TAG, "queryAccounts error", e);
        }
        return list;
    }
}
