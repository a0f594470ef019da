/*
 * Reads and writes user profiles in the uinfo table of the main database. The list and map queries
 * all go through queryUserInfoMap, which queries in batches and keys results by account. The
 * public methods then reshape that map: in input order, with nulls for misses, or as update times.
 * saveUserInfos writes a whole list inside one database transaction. When the database is null
 * nothing is read or written, and query errors are logged rather than thrown.
 */
package com.netease.nimlib.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.NimDatabase;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户资料表（主库 uinfo）的读写
 */
public class UserInfoDBHelper {

    private static final String TAG = "UserInfoDBHelper";

    /**
     * The order must match the positional reads in UserInfo.fromCursor; moving a column here
     * shifts every field read there.
     */
    private static final String COLUMNS = "account,name,icon,sign,gender,email,birth,mobile,ex,create_time,update_time";

    private static NimDatabase database() {
        return DatabaseManager.getInstance().getMainDb();
    }

    public static UserInfo queryUserInfo(String account) {
        if (TextUtils.isEmpty(account) || database() == null) {
            return null;
        }
        // Only the first matching row is read.
        try (Cursor c = database().rawQuery("SELECT " + COLUMNS + " FROM uinfo WHERE account=?", new String[]{account})) {
            if (c != null && c.moveToNext()) {
                return UserInfo.fromCursor(c);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "queryUserInfo error", e);
        }
        return null;
    }

    /**
     * 本地有资料的账号，按给出的顺序；没有的跳过
     */
    public static List<UserInfo> queryUserInfo(List<String> accounts) {
        // Each input account is looked up in the map, so a repeated account gives the same
        // UserInfo repeatedly. For example, ["a","b","a"] with only "a" stored gives [a, a].
        Map<String, UserInfo> map = queryUserInfoMap(accounts);
        List<UserInfo> list = new ArrayList<>();
        if (accounts == null) {
            return list;
        }
        for (String account : accounts) {
            UserInfo user = map.get(account);
            if (user != null) {
                list.add(user);
            }
        }
        return list;
    }

    /**
     * 每个账号都在结果中，本地没有资料的为 null
     */
    public static Map<String, UserInfo> queryUserInfoMapByAccountsWithNull(Collection<String> accounts) {
        Map<String, UserInfo> map = new HashMap<>();
        if (accounts == null) {
            return map;
        }
        for (String account : accounts) {
            // Nulls go in first, and putAll then overwrites the accounts that were found. For
            // example, ["a","b"] with only "a" stored gives {a=UserInfo, b=null}.
            map.put(account, null);
        }
        map.putAll(queryUserInfoMap(accounts));
        return map;
    }

    /**
     * 账号到资料更新时间；本地没有资料的账号不在结果中
     */
    public static Map<String, Long> getUpdateTimeTags(Collection<String> accounts) {
        Map<String, Long> map = new HashMap<>();
        for (Map.Entry<String, UserInfo> entry : queryUserInfoMap(accounts).entrySet()) {
            map.put(entry.getKey(), entry.getValue().getUpdateTime());
        }
        return map;
    }

    /**
     * 按关键字在昵称、账号、手机号中查找（包含即匹配）
     */
    public static List<UserInfo> searchUinfo(String keyword, boolean searchName, boolean searchAccount, boolean searchMobile) {
        List<UserInfo> list = new ArrayList<>();
        if (database() == null || TextUtils.isEmpty(keyword)) {
            return list;
        }
        List<String> conditions = new ArrayList<>();
        List<String> args = new ArrayList<>();
        // The keyword is bound as a parameter inside %...% so it matches anywhere in the column.
        String like = "%" + keyword + "%";
        if (searchName) {
            conditions.add("name LIKE ?");
            args.add(like);
        }
        if (searchAccount) {
            conditions.add("account LIKE ?");
            args.add(like);
        }
        if (searchMobile) {
            conditions.add("mobile LIKE ?");
            args.add(like);
        }
        // With all three flags false there is no WHERE clause to build, so the result is empty.
        if (conditions.isEmpty()) {
            return list;
        }
        // Conditions are joined with OR, so a row matching any selected column is returned once.
        // Each condition has its own copy of the pattern in args.
        String sql = "SELECT " + COLUMNS + " FROM uinfo WHERE " + TextUtils.join(" OR ", conditions);
        try (Cursor c = database().rawQuery(sql, args.toArray(new String[0]))) {
            while (c != null && c.moveToNext()) {
                list.add(UserInfo.fromCursor(c));
            }
        } catch (Throwable e) {
            Logger.e(TAG, "searchUinfo error", e);
        }
        return list;
    }

    public static void saveUserInfos(List<UserInfo> users) {
        NimDatabase db = database();
        if (db == null || CollectionUtils.isEmpty(users)) {
            return;
        }
        // setTransactionSuccessful is reached only after every row is written. An exception skips
        // it, and endTransaction in finally still closes the transaction.
        db.beginTransaction();
        try {
            for (UserInfo user : users) {
                ContentValues values = new ContentValues();
                values.put("account", user.getAccount());
                values.put("name", user.getName());
                values.put("icon", user.getAvatar());
                values.put("sign", user.getSign());
                values.put("gender", user.getGender());
                values.put("email", user.getEmail());
                values.put("birth", user.getBirthday());
                values.put("mobile", user.getMobile());
                values.put("ex", user.getExtension());
                values.put("create_time", user.getCreateTime());
                values.put("update_time", user.getUpdateTime());
                db.replace("uinfo", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            Logger.e(TAG, "saveUserInfos error", e);
        } finally {
            db.endTransaction();
        }
    }

    private static Map<String, UserInfo> queryUserInfoMap(Collection<String> accounts) {
        // LinkedHashMap keeps the order in which rows came back, batch by batch.
        final Map<String, UserInfo> map = new LinkedHashMap<>();
        if (database() == null || CollectionUtils.isEmpty(accounts)) {
            return map;
        }
        // The input is copied to a list and split into batches of up to 200 accounts, so 250
        // accounts run two queries of 200 and 50. A failing batch is logged and the other batches
        // still run.
        CollectionUtils.forEachBatch(new ArrayList<>(accounts), 200, batch -> {
            String sql = "SELECT " + COLUMNS + " FROM uinfo WHERE account IN ("
                    + TextUtils.join(",", java.util.Collections.nCopies(batch.size(), "?")) + ")";
            try (Cursor c = database().rawQuery(sql, batch.toArray(new String[0]))) {
                while (c != null && c.moveToNext()) {
                    UserInfo user = UserInfo.fromCursor(c);
                    // Keyed by the account read from the row, so a duplicated input account still
                    // yields one entry.
                    map.put(user.getAccount(), user);
                }
            } catch (Throwable e) {
                Logger.e(TAG, "queryUserInfoMap error", e);
            }
        });
        return map;
    }
}
