/*
 * Opens or creates an unencrypted file through Android's SQLiteDatabase with no cursor factory.
 * The password argument is never read.
 */
package com.netease.nimlib.database.plain;

import android.database.sqlite.SQLiteDatabase;

import com.netease.nimlib.database.core.DatabaseAdapter;

import java.io.File;

/**
 * 明文数据库：用系统 SQLite 打开，忽略密码
 */
public class PlainDatabaseAdapter implements DatabaseAdapter {

    @Override
    public SQLiteDatabase openDatabase(File file, String password) {
        return SQLiteDatabase.openOrCreateDatabase(file, null);
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }
}
