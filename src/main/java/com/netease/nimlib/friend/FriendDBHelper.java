/*
 * Reads and writes the main database's friend table. Every query selects COLUMNS in one fixed
 * order and builds each row through FriendInfo.fromCursor, which reads by position. Saves either
 * replace rows as given, or first batch-load the stored rows and merge incoming fields over them
 * inside one transaction. When the main database is missing, queries return empty lists and saves
 * do nothing.
 */
package com.netease.nimlib.friend;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.NimDatabase;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友表（主库 friend）的读写
 */
public class FriendDBHelper {

    private static final String TAG = "FriendDBHelper";

    /**
     * The order must match the positional reads in FriendInfo.fromCursor, so adding or moving a
     * column means changing both.
     */
    private static final String COLUMNS = "account,flag,beflag,source,alias,bits,ext_server,ext_custom,create_time,update_time";

    private static NimDatabase database() {
        return DatabaseManager.getInstance().getMainDb();
    }

    /**
     * 全部好友（好友标记为 1）
     */
    public static List<FriendInfo> getFriends() {
        // Deleted friends stay in the table with flag 0 and are filtered out here.
        return query("SELECT " + COLUMNS + " FROM friend WHERE flag=1", null);
    }

    /**
     * 给出账号的本地好友记录（含已删除的），顺序不定
     */
    public static List<FriendInfo> queryFriendsBatch(List<String> accounts) {
        if (CollectionUtils.isEmpty(accounts)) {
            return new ArrayList<>();
        }
        // One placeholder per account; for example, three accounts give "IN (?,?,?)".
        String sql = "SELECT " + COLUMNS + " FROM friend WHERE account IN ("
                + TextUtils.join(",", Collections.nCopies(accounts.size(), "?")) + ")";
        return query(sql, accounts.toArray(new String[0]));
    }

    /**
     * 该账号是好友时返回其记录，否则为 null
     */
    public static FriendInfo queryMyFriend(String account) {
        FriendInfo friend = queryFriend(account);
        // A row with flag 0 counts as not a friend, even though it still exists.
        return friend != null && friend.getValidFlag() == 1 ? friend : null;
    }

    /**
     * 该账号的本地好友记录（含已删除的），没有时为 null
     */
    static FriendInfo queryFriend(String account) {
        // A null or empty account returns null without running a query.
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        List<FriendInfo> list = query("SELECT " + COLUMNS + " FROM friend WHERE account=?", new String[]{account});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 在好友中按关键字查找备注或账号（包含即匹配）
     */
    public static List<FriendInfo> searchFriends(String keyword, boolean searchAlias, boolean searchAccount) {
        List<String> conditions = new ArrayList<>();
        List<String> args = new ArrayList<>();
        // The keyword is bound as a parameter wrapped in %; for example, "ab" becomes "%ab%". With
        // both flags set, the same argument is bound twice, once for alias and once for account.
        String like = "%" + keyword + "%";
        if (searchAlias) {
            conditions.add("alias LIKE ?");
            args.add(like);
        }
        if (searchAccount) {
            conditions.add("account LIKE ?");
            args.add(like);
        }
        // When neither field is selected, no query runs.
        if (conditions.isEmpty()) {
            return new ArrayList<>();
        }
        return query("SELECT " + COLUMNS + " FROM friend WHERE flag=1 AND (" + TextUtils.join(" OR ", conditions) + ")",
                args.toArray(new String[0]));
    }

    /**
     * 写入同步到的好友：整条覆盖本地记录
     */
    public static void saveFriends(Collection<FriendInfo> friends) {
        save(friends, false);
    }

    /**
     * 写入同步到的好友（V2）：同步只带改动的项，与本地已有记录合并后写入
     */
    public static void saveFriendsV2(Collection<FriendInfo> friends) {
        save(friends, true);
    }

    static void save(Collection<FriendInfo> friends, boolean merge) {
        NimDatabase db = database();
        if (db == null || CollectionUtils.isEmpty(friends)) {
            return;
        }
        Map<String, FriendInfo> existing = new HashMap<>();
        // Stored rows are loaded in one query before the transaction starts. Accounts with no
        // stored row are written exactly as given.
        if (merge) {
            List<String> accounts = new ArrayList<>();
            for (FriendInfo friend : friends) {
                accounts.add(friend.getAccount());
            }
            for (FriendInfo friend : queryFriendsBatch(accounts)) {
                existing.put(friend.getAccount(), friend);
            }
        }
        db.beginTransaction();
        try {
            for (FriendInfo friend : friends) {
                // Duplicate accounts in the input are each merged against the stored row, not
                // against each other, and the last replace wins.
                FriendInfo old = existing.get(friend.getAccount());
                db.replace("friend", null, toValues(old != null ? old.merge(friend) : friend));
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            // Failures are logged, not thrown. Because setTransactionSuccessful was skipped,
            // endTransaction rolls back the whole batch.
            Logger.e(TAG, "save friends error", e);
        } finally {
            db.endTransaction();
        }
    }

    private static ContentValues toValues(FriendInfo friend) {
        ContentValues values = new ContentValues();
        values.put("account", friend.getAccount());
        // Null flag, beflag, source and bits pass through getters that turn them into 0, so those
        // columns store 0.
        values.put("flag", friend.getValidFlag());
        values.put("beflag", friend.getRelationFlag());
        values.put("source", friend.getSource());
        values.put("alias", friend.getAlias());
        values.put("bits", friend.getBits());
        values.put("ext_server", friend.getServerExtension());
        values.put("ext_custom", friend.getCustomerExtension());
        values.put("create_time", friend.getCreateTime());
        values.put("update_time", friend.getUpdateTime());
        return values;
    }

    private static List<FriendInfo> query(String sql, String[] args) {
        List<FriendInfo> list = new ArrayList<>();
        if (database() == null) {
            return list;
        }
        // On any error, the failure is logged and the rows read before it are returned.
        try (Cursor c = database().rawQuery(sql, args)) {
            while (c != null && c.moveToNext()) {
                list.add(FriendInfo.fromCursor(c));
            }
        } catch (Throwable e) {
            Logger.e(TAG, "query friends error", e);
        }
        return list;
    }
}
