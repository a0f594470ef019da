/*
 * Holds the open message and main databases for one account at a time. open closes any previous
 * account and picks an encrypted or plain adapter. It then tries to restore a missing message
 * database from backup and builds both databases. Every method is synchronized on the instance, so
 * opening, closing and reading the fields never overlap.
 */
package com.netease.nimlib.database;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.database.core.DatabaseAdapter;
import com.netease.nimlib.database.encrypt.DatabaseEncryptor;
import com.netease.nimlib.database.encrypt.EncryptedDatabaseAdapter;
import com.netease.nimlib.database.plain.PlainDatabaseAdapter;
import com.netease.nimlib.log.Logger;

/**
 * 当前帐号的 SDK 数据库：消息库与主库。登录时打开，登出或切换帐号时关闭。
 * 配置了 databaseEncryptKey 时打开加密库，否则打开明文库。
 */
public class DatabaseManager {

    private static final String TAG = "db";

    private static final DatabaseManager instance = new DatabaseManager();

    private MsgDatabase msgDb;
    private NimDatabase mainDb;
    private String account;

    public static DatabaseManager getInstance() {
        return instance;
    }

    /**
     * 打开帐号的数据库；已为同一帐号打开时直接返回
     *
     * @return 两个库是否都已打开
     */
    public synchronized boolean open(Context context, String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        // Opening again for the same account does nothing, so a repeated login does not close live
        // databases.
        if (isOpen() && account.equals(this.account)) {
            return true;
        }
        // A different account, or a state where not both databases are open, closes everything
        // first.
        close();
        // Null when no SDK options are set.
        String key = SdkConfig.getOptions() == null ? null : SdkConfig.getOptions().databaseEncryptKey;
        try {
            boolean encrypted = DatabaseEncryptor.resolveEncrypted(MsgDatabase.FILE_NAME, MsgDatabase.FILE_NAME + ".enc", key);
            // Both databases share this one adapter instance.
            DatabaseAdapter adapter = encrypted ? new EncryptedDatabaseAdapter(account) : new PlainDatabaseAdapter();
            // Runs before MsgDatabase is built so that it opens the restored file. Only the
            // message database is restored here, and the result is ignored.
            DatabaseFileHelper.handleMissingDatabase(context, SdkDatabase.getDatabasePath(account, MsgDatabase.FILE_NAME, encrypted));
            msgDb = new MsgDatabase(context, adapter, account, key);
            mainDb = new NimDatabase(context, adapter, account, key);
            // Set only after both databases are built, so a failure leaves account null.
            this.account = account;
        } catch (Throwable e) {
            Logger.e(TAG, "open database error: " + account, e);
            // Any throwable leaves the manager fully closed instead of partly open.
            close();
        }
        return isOpen();
    }

    public synchronized boolean isOpen() {
        return msgDb != null && msgDb.isOpen() && mainDb != null && mainDb.isOpen();
    }

    public synchronized void close() {
        if (msgDb != null) {
            msgDb.close();
            msgDb = null;
        }
        if (mainDb != null) {
            mainDb.close();
            mainDb = null;
        }
        account = null;
    }

    public synchronized String getAccount() {
        return account;
    }

    /**
     * 消息库；未打开时为 null
     */
    public synchronized MsgDatabase getMsgDb() {
        return msgDb;
    }

    /**
     * 主库；未打开时为 null
     */
    public synchronized NimDatabase getMainDb() {
        return mainDb;
    }
}
