/*
 * A process-wide singleton that holds at most one message database, tied to the account it was
 * opened for. open replaces the database when the account changes, and getDatabase throws until an
 * open has succeeded.
 */
package com.netease.nimlib.qchat.db;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.log.Logger;

public class QChatDatabaseManager {

    private static final QChatDatabaseManager instance = new QChatDatabaseManager();

    public static QChatDatabaseManager getInstance() {
        return instance;
    }

    private String currentAccount;

    private QChatMessageDatabase database;

    // 打开
    public synchronized boolean open(Context context, String account) {
        // When the account changes, the old database is closed first, so the check below sees null
        // and builds one for the new account.
        if (database != null && !TextUtils.equals(currentAccount, account)) {
            close();
        }
        currentAccount = account;
        try {
            // 如果不为空，则尝试做重开检测
            if (database == null || !database.isOpen()) {
                database = new QChatMessageDatabase(context, account, "", false);
            } // else 走到这里则表明 QChatMessageDatabase实例不为空，且该数据库实例已"open"成功
        } catch (Throwable e) {
            // Construction errors are logged and not thrown, so the caller learns of the failure
            // only through the false result of isOpen.
            Logger.e("db", "open msg database error", e);
        }
        return isOpen();
    }

    public boolean isOpen() {
        return database != null && database.isOpen();
    }

    // 关闭
    public synchronized void close() {
        if (database != null) {
            database.close();
            Logger.d("QChatDatabases", "close qChatMessageDatabase");
            database = null;
        }
    }

    /**
     * Throws instead of returning null when no database is held, for example after close or after
     * a failed open.
     */
    public QChatMessageDatabase getDatabase() {
        if (database == null) {
            throw new IllegalStateException("QChatMessageDatabase is not opened. Please login qchat first!");
        }
        return database;
    }

    public String getAccount() {
        return currentAccount;
    }
}
