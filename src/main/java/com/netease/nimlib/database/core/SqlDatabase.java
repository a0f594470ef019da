/*
 * Owns one SQLiteDatabase opened through a DatabaseAdapter and forwards each Database call to it.
 * open resolves the file through DatabasePath and opens it. In one transaction it then runs either
 * every table's create SQL or every table's upgrade SQL and stamps the target version. Only after
 * the commit does it notify the DatabaseCallback. Every forwarding method dereferences db, so open
 * must run first. The backup flag and close share the object's monitor.
 */
package com.netease.nimlib.database.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.nimlib.database.path.DatabasePath;
import com.netease.nimlib.log.Logger;

import java.io.File;
import java.util.List;

/**
 * SQLite 数据库的基类：按表定义建表、升级，并提供读写、事务和备份状态。
 * <p>
 * 打开时用 PRAGMA user_version 记录库版本：新库（版本 0）执行建表 SQL；旧库版本低于目标版本时执行各表的升级 SQL。
 * 建表或升级之后调用 {@link DatabaseCallback}。
 */
public class SqlDatabase implements Database {

    private static final String TAG = "db";

    /**
     * Decides whether the file is opened plain or encrypted, and answers isEncrypted.
     */
    private final DatabaseAdapter adapter;
    private final String account;
    /**
     * Must be set before open to receive onCreate or onUpgrade.
     */
    private DatabaseCallback callback;
    private SQLiteDatabase db;
    /**
     * The name exactly as passed to open, kept for getPath and toString.
     */
    private String path;
    /**
     * Null until open runs.
     */
    private File file;

    /**
     * 备份状态：打开后未备份时需要备份；开始备份或跳过之后，本次打开期间不再需要
     */
    private boolean backupHandled;

    public SqlDatabase(DatabaseAdapter adapter, String account) {
        this.adapter = adapter;
        this.account = account;
    }

    public void setCallback(DatabaseCallback callback) {
        this.callback = callback;
    }

    public String getAccount() {
        return account;
    }

    /**
     * 库所属的帐号（同 getAccount）
     */
    public String getUid() {
        return account;
    }

    /**
     * @param path    相对数据库目录的路径，或绝对路径
     * @param version 目标版本
     */
    public boolean open(Context context, String path, String password, Table[] tables, int version) {
        this.path = path;
        this.file = DatabasePath.getDatabaseFile(context, path);
        // Creates missing folders for nested names, such as "abc/main.db" under the databases
        // folder.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        db = adapter.openDatabase(file, password);
        // A freshly created file reports 0, which selects the create branch below.
        int oldVersion = db.getVersion();
        // When the stored version is equal or higher, no SQL runs and no callback fires. For
        // example, a version 5 file opened with target 3 stays at 5.
        if (oldVersion < version) {
            // Create or upgrade SQL and the version stamp commit together. If a statement throws,
            // endTransaction runs without success, so the file keeps its old version, the
            // exception leaves open, and the next open retries.
            db.beginTransaction();
            try {
                if (oldVersion == 0) {
                    for (Table table : tables) {
                        // A table with no version at or below the target yields null, which
                        // execAll skips.
                        execAll(table.getCreateSql(version));
                    }
                } else {
                    for (Table table : tables) {
                        // Example: a stored 2 with a target of 4 collects each table's SQL for
                        // versions 3 and 4 in order.
                        List<String> sqlList = table.getUpgradeSql(oldVersion, version);
                        execAll(sqlList.toArray(new String[0]));
                    }
                }
                db.setVersion(version);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Runs after the commit, so the callback sees the new schema and stored version. It is
            // skipped when any SQL threw.
            if (callback != null) {
                if (oldVersion == 0) {
                    callback.onCreate(this, version);
                } else {
                    callback.onUpgrade(this, oldVersion, version);
                }
            }
            Logger.i(TAG, String.format("database %s version %s -> %s", path, oldVersion, version));
        }
        return isOpen();
    }

    /**
     * Runs the statements in array order on the open connection; a null array is a no-op.
     */
    private void execAll(String[] sqlArray) {
        if (sqlArray == null) {
            return;
        }
        for (String sql : sqlArray) {
            db.execSQL(sql);
        }
    }

    /**
     * 数据库文件的完整路径
     */
    public String getPath(Context context) {
        // Before open, file is null, so the path is resolved again from the stored name.
        return file != null ? file.getPath() : DatabasePath.getDatabaseFile(context, path).getPath();
    }

    public File getFile() {
        return file;
    }

    public boolean isEncrypted() {
        return adapter.isEncrypted();
    }

    public SQLiteDatabase getSQLiteDatabase() {
        return db;
    }

    /**
     * Returns true only when the flag is unset, the file exists, and the ".bak" copy is missing or
     * older by modification time. For example, a database modified at 2000 and a backup at 1000
     * gives true.
     */
    public synchronized boolean needBackup() {
        if (backupHandled || file == null || !file.exists()) {
            return false;
        }
        File backup = DatabasePath.getBackupFile(file);
        return !backup.exists() || backup.lastModified() < file.lastModified();
    }

    /**
     * Once set, by this method or onBackupSkipped, needBackup returns false.
     */
    public synchronized void onBackupStart() {
        backupHandled = true;
    }

    public synchronized void onBackupSkipped() {
        backupHandled = true;
    }

    @Override
    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) {
        // The two-argument SQLiteDatabase.execSQL rejects a null array, so that case goes to the
        // one-argument form.
        if (bindArgs == null) {
            db.execSQL(sql);
        } else {
            db.execSQL(sql, bindArgs);
        }
    }

    @Override
    public Cursor rawQuery(String sql) {
        return db.rawQuery(sql, null);
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    /**
     * Same as the two-argument rawQuery.
     */
    public Cursor rawQueryWithArgs(String sql, String[] selectionArgs) {
        return rawQuery(sql, selectionArgs);
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    @Override
    public long replace(String table, String nullColumnHack, ContentValues values) {
        return db.replace(table, nullColumnHack, values);
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    @Override
    public void beginTransaction() {
        db.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        db.endTransaction();
    }

    public boolean inTransaction() {
        // Returns false before open instead of throwing.
        return db != null && db.inTransaction();
    }

    @Override
    public boolean isOpen() {
        return db != null && db.isOpen();
    }

    @Override
    public synchronized void close() {
        // The reference is kept after closing, so isOpen turns false but later forwarding calls
        // still reach the closed connection.
        if (db != null) {
            db.close();
        }
    }

    @Override
    public String toString() {
        return "SqlDatabase{" + path + ", open=" + isOpen() + "}";
    }
}
