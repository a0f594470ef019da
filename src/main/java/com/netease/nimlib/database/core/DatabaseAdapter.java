/*
 * Strategy for opening a database file, called by SqlDatabase.open and consulted for isEncrypted.
 */
package com.netease.nimlib.database.core;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 打开数据库文件的方式：明文或加密。
 */
public interface DatabaseAdapter {

    /**
     * 打开（不存在时创建）数据库文件
     */
    SQLiteDatabase openDatabase(File file, String password);

    boolean isEncrypted();
}
