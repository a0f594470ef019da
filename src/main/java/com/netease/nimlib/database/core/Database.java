/*
 * Interface that create and upgrade callbacks and the DB helpers use to reach SQLite. SqlDatabase
 * implements it by forwarding each call to an Android SQLiteDatabase. Callers drive transactions
 * in the order beginTransaction, setTransactionSuccessful, endTransaction.
 */
package com.netease.nimlib.database.core;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 本地数据库的操作接口：建表、升级回调和各 DBHelper 通过它读写 SQLite。
 */
public interface Database {

    void execSQL(String sql);

    void execSQL(String sql, Object[] bindArgs);

    Cursor rawQuery(String sql);

    Cursor rawQuery(String sql, String[] selectionArgs);

    long insert(String table, String nullColumnHack, ContentValues values);

    long replace(String table, String nullColumnHack, ContentValues values);

    int update(String table, ContentValues values, String whereClause, String[] whereArgs);

    int delete(String table, String whereClause, String[] whereArgs);

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    boolean isOpen();

    void close();
}
