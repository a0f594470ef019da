/*
 * Reports itself as encrypted, but openDatabase always throws UnsupportedOperationException naming
 * the account and the file. Every open through it therefore fails before a connection exists.
 */
package com.netease.nimlib.database.encrypt;

import android.database.sqlite.SQLiteDatabase;

import com.netease.nimlib.database.core.DatabaseAdapter;

import java.io.File;

/**
 * 加密数据库（SQLCipher）。本构建不带 SQLCipher，系统 SQLite 无法读写加密文件，
 * 所以打开加密库会失败，调用方按打开失败处理；未配置 databaseEncryptKey 时只用明文库。
 */
public class EncryptedDatabaseAdapter implements DatabaseAdapter {

    /**
     * Used only in the exception message.
     */
    private final String account;

    public EncryptedDatabaseAdapter(String account) {
        this.account = account;
    }

    @Override
    public SQLiteDatabase openDatabase(File file, String password) {
        throw new UnsupportedOperationException("SQLCipher is not part of this build, cannot open encrypted database of " + account + ": " + file.getName());
    }

    @Override
    public boolean isEncrypted() {
        return true;
    }
}
