/*
 * Turns a per-account file name into a relative path and hands it to the inherited open.
 * Subclasses only supply a base file name and their tables.
 */
package com.netease.nimlib.database;

import android.content.Context;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.database.core.DatabaseAdapter;
import com.netease.nimlib.database.core.SqlDatabase;
import com.netease.nimlib.database.core.Table;

/**
 * 每个帐号一组的 SDK 数据库（消息库、主库）的基类，文件在数据库目录的 "AppKey/帐号/" 下。
 */
public class SdkDatabase extends SqlDatabase {

    public SdkDatabase(DatabaseAdapter adapter, String account) {
        super(adapter, account);
    }

    /**
     * 例如 AppKey "abc"、帐号 "u1"、文件 "msg.db" 得到 "abc/u1/msg.db"，加密库再加 ".enc"
     */
    public static String getDatabasePath(String account, String fileName, boolean encrypted) {
        // The encrypted flag only adds a suffix, so the plain and encrypted stores of one account
        // are separate files in the same folder.
        return String.format("%s/%s/%s%s", SdkConfig.getAppKey(), account, fileName, encrypted ? ".enc" : "");
    }

    protected boolean open(Context context, String fileName, String password, Table[] tables, int version, boolean encrypted) {
        // Builds the path from getAccount, the account passed to the constructor, before
        // delegating.
        return open(context, getDatabasePath(getAccount(), fileName, encrypted), password, tables, version);
    }
}
