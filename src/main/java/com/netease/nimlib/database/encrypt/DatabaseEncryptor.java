/*
 * Static helpers that decide between the encrypted and plain file names and turn an existing
 * encrypted file back into a plain one. needRollback checks the precondition. rollback then
 * attaches the plain file, exports into it, and deletes the encrypted source.
 */
package com.netease.nimlib.database.encrypt;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.database.path.DatabasePath;
import com.netease.nimlib.log.Logger;

import java.io.File;

/**
 * 加密库与明文库之间的选择和回退
 */
public class DatabaseEncryptor {

    private static final String TAG = "db";

    /**
     * 配置了密钥时用加密库，否则用明文库
     *
     * @return true 表示用加密库的文件名
     */
    public static boolean resolveEncrypted(String plainName, String encryptedName, String key) {
        // A null or empty key selects the plain database.
        boolean encrypted = !TextUtils.isEmpty(key);
        Logger.d(TAG, "resolve database " + (encrypted ? encryptedName : plainName));
        return encrypted;
    }

    /**
     * 有加密库文件而还没有明文库时需要回退
     */
    public static boolean needRollback(Context context, String path, String cPath) {
        File encrypted = DatabasePath.getDatabaseFile(context, path);
        File plain = DatabasePath.getDatabaseFile(context, cPath);
        return encrypted.exists() && !plain.exists();
    }

    /**
     * 把加密库的内容导出为明文库；成功后删除加密库
     */
    public static boolean rollback(Context context, String account, String key, String cPath, String path) {
        // The parameter order differs from needRollback: here the plain path cPath comes before
        // the encrypted path.
        File encrypted = DatabasePath.getDatabaseFile(context, path);
        File plain = DatabasePath.getDatabaseFile(context, cPath);
        try {
            // EncryptedDatabaseAdapter.openDatabase as shown always throws, so this call currently
            // ends in the catch and returns false.
            android.database.sqlite.SQLiteDatabase source = new EncryptedDatabaseAdapter(account).openDatabase(encrypted, key);
            try {
                source.execSQL("ATTACH DATABASE ? AS plaintext KEY ''", new Object[]{plain.getPath()});
                source.rawQuery("SELECT sqlcipher_export('plaintext')", null).close();
                source.execSQL("DETACH DATABASE plaintext");
            } finally {
                source.close();
            }
            // The export has completed by now, so the result only tells whether the encrypted file
            // was removed.
            return encrypted.delete();
        } catch (Throwable e) {
            Logger.e(TAG, "rollback encrypted database failed: " + account, e);
            // Removing a partial plain file keeps needRollback true so a later attempt can retry.
            if (plain.exists()) {
                plain.delete();
            }
            return false;
        }
    }
}
