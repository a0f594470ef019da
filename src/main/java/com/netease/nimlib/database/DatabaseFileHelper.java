/*
 * Restores a missing database file from the backup written by DatabaseBackupManager. It finds both
 * files through DatabasePath and reuses that class's copy routine.
 */
package com.netease.nimlib.database;

import android.content.Context;

import com.netease.nimlib.database.path.DatabasePath;
import com.netease.nimlib.log.Logger;

import java.io.File;
import java.io.IOException;

/**
 * 数据库文件缺失时的处理：有备份就从备份恢复
 */
public class DatabaseFileHelper {

    private static final String TAG = "db";

    /**
     * @return 是否从备份恢复了数据库文件
     */
    public static boolean handleMissingDatabase(Context context, String dbName) {
        File database = DatabasePath.getDatabaseFile(context, dbName);
        File backup = DatabasePath.getBackupFile(database);
        // Nothing is done when the database file exists or there is no backup to restore from.
        if (database.exists() || !backup.exists()) {
            return false;
        }
        try {
            File parent = database.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            DatabaseBackupManager.copy(backup, database);
            Logger.i(TAG, "database " + dbName + " restored from backup");
            return true;
        } catch (IOException e) {
            Logger.e(TAG, "restore database from backup failed: " + dbName, e);
            // Deletes any partly copied file so the database is not later opened from a truncated
            // copy.
            database.delete();
            return false;
        }
    }
}
