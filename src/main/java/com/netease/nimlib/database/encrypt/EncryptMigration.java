/*
 * Turns a plain database file into an encrypted one. needMigrate checks that only the plain file
 * exists. migrate opens the encrypted target, attaches the plain file, exports the plain data into
 * the target, and deletes the plain file only afterwards.
 */
package com.netease.nimlib.database.encrypt;

import android.content.Context;

import com.netease.nimlib.database.path.DatabasePath;

import java.io.File;
import java.io.IOException;

/**
 * 明文库迁移到加密库
 */
public class EncryptMigration {

    /**
     * 只有明文库、还没有加密库时需要迁移
     */
    public static boolean needMigrate(Context context, String encryptedPath, String plainPath) {
        File encrypted = DatabasePath.getDatabaseFile(context, encryptedPath);
        File plain = DatabasePath.getDatabaseFile(context, plainPath);
        return plain.exists() && !encrypted.exists();
    }

    /**
     * 把明文库的内容导出到加密库；成功后删除明文库
     */
    public static void migrate(Context context, String account, String key, String oldPath, String newPath) throws IOException {
        File plain = DatabasePath.getDatabaseFile(context, oldPath);
        File encrypted = DatabasePath.getDatabaseFile(context, newPath);
        try {
            // With the encrypted adapter as shown, this throws UnsupportedOperationException,
            // which is handled by the catch below.
            android.database.sqlite.SQLiteDatabase target = new EncryptedDatabaseAdapter(account).openDatabase(encrypted, key);
            try {
                target.execSQL("ATTACH DATABASE ? AS plaintext KEY ''", new Object[]{plain.getPath()});
                target.rawQuery("SELECT sqlcipher_export('main', 'plaintext')", null).close();
                target.execSQL("DETACH DATABASE plaintext");
            } finally {
                target.close();
            }
        } catch (RuntimeException e) {
            // A partial encrypted file is deleted so needMigrate reports true again. The plain
            // file is untouched, and only runtime exceptions reach this cleanup.
            encrypted.delete();
            throw new IOException("migrate database to encrypted failed: " + account, e);
        }
        // If deletion fails, both files remain and the caller gets an IOException.
        if (!plain.delete()) {
            throw new IOException("delete plain database failed: " + plain);
        }
    }
}
