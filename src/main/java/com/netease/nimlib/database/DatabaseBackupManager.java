/*
 * Backs up a database file without blocking the caller. startBackup checks that the database is
 * open and queues the work on a dedicated executor. backup copies the file under a transaction
 * into a temporary file, and only a complete copy is renamed to the backup name. The restore path
 * also uses copy.
 */
package com.netease.nimlib.database;

import android.content.Context;

import com.netease.nimlib.database.core.SqlDatabase;
import com.netease.nimlib.database.path.DatabasePath;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.thread.executor.TaskExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 数据库文件备份：在后台线程把数据库文件复制为同目录下的 ".bak" 文件。
 * 复制在数据库事务中进行，期间其他写入等待，备份得到一致的文件。
 */
public class DatabaseBackupManager {

    private static final String TAG = "db";

    /**
     * One shared instance, so every backup runs through the same executor.
     */
    private static final DatabaseBackupManager instance = new DatabaseBackupManager();

    private final TaskExecutor executor = new TaskExecutor("db-backup", TaskExecutor.DEFAULT_CONFIG, true);

    public static DatabaseBackupManager getInstance() {
        return instance;
    }

    /**
     * @return 是否已开始备份
     */
    public boolean startBackup(final Context context, final String dbName, final SqlDatabase database) {
        if (database == null || !database.isOpen()) {
            return false;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                backup(context, dbName, database);
            }
        });
        return true;
    }

    private void backup(Context context, String dbName, SqlDatabase database) {
        File source = DatabasePath.getDatabaseFile(context, dbName);
        File target = DatabasePath.getBackupFile(source);
        File temp = new File(target.getPath() + ".tmp");
        // Checked again because the database may have closed between queueing and running.
        if (!database.isOpen()) {
            return;
        }
        database.beginTransaction();
        try {
            // Copying into a temp file means a failed copy never overwrites the previous backup.
            copy(source, temp);
        } catch (IOException e) {
            Logger.e(TAG, "backup database failed: " + dbName, e);
            // Removes the partial temp file so no half-written copy is left next to the backup.
            temp.delete();
            return;
        } finally {
            database.endTransaction();
        }
        // The rename result is only logged; the method returns either way.
        boolean done = temp.renameTo(target);
        Logger.i(TAG, "backup database " + dbName + " done: " + done);
    }

    static void copy(File from, File to) throws IOException {
        // The nested finally blocks close the output before the input. The input is closed even if
        // opening the output throws.
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
