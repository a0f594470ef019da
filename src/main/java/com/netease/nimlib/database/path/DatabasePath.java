/*
 * Maps database names to files. Absolute names pass through unchanged. Relative names resolve
 * under the parent folder of the app's database path for "nim", so "a/b.db" becomes the b.db file
 * in subfolder a of that folder.
 */
package com.netease.nimlib.database.path;

import android.content.Context;

import java.io.File;

/**
 * 数据库文件的位置：绝对路径原样使用，相对路径放在应用的 databases 目录下。
 */
public class DatabasePath {

    public static String getDatabasePath(Context context, String name) {
        return getDatabaseFile(context, name).getPath();
    }

    public static File getDatabaseFile(Context context, String name) {
        File file = new File(name);
        if (file.isAbsolute()) {
            return file;
        }
        return new File(context.getDatabasePath("nim").getParentFile(), name);
    }

    /**
     * 备份文件与数据库文件同目录，名字加 ".bak"
     */
    public static File getBackupFile(File database) {
        // Example: "/x/main.db" gives "/x/main.db.bak".
        return new File(database.getPath() + ".bak");
    }
}
