/*
 * Holds the one main SqlDatabase for the account that is logged in. open picks the encrypted or
 * plain file name, passes a missing file to DatabaseFileHelper, and builds a V2MainDatabase. Once
 * that database is open, open starts or skips a backup if the database asks for one. close
 * releases the database and nulls it out, and getOpenedDatabase hands it to callers or throws.
 * open, close and getOpenedDatabase synchronize on the shared instance, so they cannot run at the
 * same time.
 */
package com.netease.nimlib.v2.database;

import android.content.Context;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.database.DatabaseBackupManager;
import com.netease.nimlib.database.DatabaseFileHelper;
import com.netease.nimlib.database.core.SqlDatabase;
import com.netease.nimlib.database.path.DatabasePath;
import com.netease.nimlib.database.encrypt.DatabaseEncryptor;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.transfer.cache.CacheFileHelper;
import com.netease.nimlib.sdk.util.NIMUtil;

public class V2MainDatabaseManager {
    private static V2MainDatabaseManager instance = new V2MainDatabaseManager();

    private SqlDatabase mainDatabase;
    private String accountId;

    public static V2MainDatabaseManager getInstance() {
        return instance;
    }

    /**
     * The account is recorded even if opening then fails. A database that is already open is
     * reused as is, so a second call with another userName keeps the earlier database. Any
     * Throwable is logged, and the result is read back from the database state.
     */
    public synchronized boolean open(Context context, String userName) {
        accountId = userName;
        String key = SdkConfig.getOptions().databaseEncryptKey;
        try {
            // DatabaseEncryptor.resolveEncrypted receives the plain path, the encrypted path and
            // the configured key, and its answer fixes which file name is used for both opening
            // and backup.
            if (mainDatabase == null || !mainDatabase.isOpen()) {
                // 返回值决定使用加密库还是明文库的文件名
                boolean encrypted = DatabaseEncryptor.resolveEncrypted(V2MainDatabase.getDatabasePath(userName, false), V2MainDatabase.getDatabasePath(userName, true), key);
                String dbName = V2MainDatabase.getDatabasePath(userName, encrypted);
                // A file that is not on disk under this name goes through DatabaseFileHelper
                // before the database object is built.
                if (!CacheFileHelper.exists(DatabasePath.getDatabasePath(context, dbName))) {
                    DatabaseFileHelper.handleMissingDatabase(context, dbName);
                }

                mainDatabase = new V2MainDatabase(context, userName, key, encrypted);

                // The backup check runs only after a fresh open succeeds, never for a database
                // that was reused.
                if (isReady()) {
                    if (mainDatabase.needBackup()) {
                        // 备份主库
                        if (SdkConfig.getOptions().enableDatabaseBackup) {
                            mainDatabase.onBackupStart();
                            // The backup uses the same encrypted-or-plain path chosen above, and
                            // the log records whatever startBackup returns.
                            Logger.d("db", "backup main database started:" + DatabaseBackupManager.getInstance().startBackup(context, V2MainDatabase.getDatabasePath(userName, encrypted), mainDatabase));
                        } else {
                            mainDatabase.onBackupSkipped();
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            Logger.e("db", "open main database error", throwable);
        }

        return isOpen();
    }

    public boolean isOpen() {
        return mainDatabase != null && mainDatabase.isOpen();
    }

    /**
     * Uses the same test as isOpen.
     */
    public boolean isReady() {
        return mainDatabase != null && mainDatabase.isOpen();
    }

    public synchronized void close() {
        Logger.d("V2NIMDatabases", String.format("close %s", mainDatabase));
        if (mainDatabase != null) {
            mainDatabase.close();
            mainDatabase = null;
        }
    }

    /**
     * Returns the database whenever it is non-null, without checking isOpen. It is null before the
     * first open and after close; the exception message then includes this manager and the current
     * process name.
     */
    public synchronized SqlDatabase getOpenedDatabase() {
        if (mainDatabase != null) {
            return mainDatabase;
        }
        throw new IllegalStateException(String.format("V2MainDatabase is not opened. Please login first! %s %s", this, NIMUtil.getProcessName(SdkConfig.getContext())));
    }

}
