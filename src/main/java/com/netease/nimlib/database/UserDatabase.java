/*
 * Opens the per-account main.db at version 1 with the tables from MainTables, taking the
 * encryption flag from the adapter. NimDatabase extends it without changes.
 */
package com.netease.nimlib.database;

import android.content.Context;

import com.netease.nimlib.database.core.DatabaseAdapter;
import com.netease.nimlib.database.core.Table;

/**
 * 主库：群、超大群及其成员等帐号数据
 */
public class UserDatabase extends SdkDatabase {

    public static final String FILE_NAME = "main.db";

    public static final int VERSION = 1;

    public UserDatabase(Context context, DatabaseAdapter adapter, String account, String password) {
        super(adapter, account);
        // Opening happens in the constructor, so a new instance has already tried to open main.db.
        open(context, FILE_NAME, password, MainTables.getTables(), VERSION, adapter.isEncrypted());
    }
}
