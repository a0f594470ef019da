/*
 * Adds the BaseDatabase interface to the main database. Construction, file name and tables all
 * come from UserDatabase, so it opens main.db.
 */
package com.netease.nimlib.database;

import android.content.Context;

import com.netease.nimlib.database.common.BaseDatabase;
import com.netease.nimlib.database.core.DatabaseAdapter;

/**
 * 主库，超大群存储通过它读写（与 {@link UserDatabase} 是同一个库文件）
 */
public class NimDatabase extends UserDatabase implements BaseDatabase {

    public NimDatabase(Context context, DatabaseAdapter adapter, String account, String password) {
        super(context, adapter, account, password);
    }
}
