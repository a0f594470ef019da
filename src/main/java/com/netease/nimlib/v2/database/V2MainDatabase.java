/*
 * Opens the per-user V2 main SQLite database, plain or encrypted, with the conversation schema,
 * and records whether opening it upgraded an older schema through a static flag exposed by
 * isUpgraded.
 */
package com.netease.nimlib.v2.database;

import android.content.Context;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.database.core.Database;
import com.netease.nimlib.database.core.DatabaseCallback;
import com.netease.nimlib.database.core.SqlDatabase;
import com.netease.nimlib.database.encrypt.EncryptedDatabaseAdapter;
import com.netease.nimlib.database.plain.PlainDatabaseAdapter;
import com.netease.nimlib.log.Logger;

/**
 * V2 主数据库实现类
 * 数据表属性和索引
 */
public class V2MainDatabase extends SqlDatabase {

    /**
     * Shared by all instances; onUpgrade only ever sets it to true, and it stays that way until
     * setUpgraded changes it.
     */
    private static boolean upgraded = false;

    public static void setUpgraded(boolean upgraded) {
        V2MainDatabase.upgraded = upgraded;
    }

    public static boolean isUpgraded() {
        return upgraded;
    }

    public V2MainDatabase(Context context, String userId, String key, boolean encryptMode) throws InstantiationException, IllegalAccessException {
        super(encryptMode ? new EncryptedDatabaseAdapter(userId) : new PlainDatabaseAdapter(), userId);
        // Installed before open so that an upgrade run during opening reaches it; with a null
        // delegate only the flag is set.
        setCallback(new UpgradeCallback(null));
        open(context, getDatabasePath(userId, encryptMode), key, ConversationSchema.getTables(), ConversationSchema.getVersion());
    }

    /**
     * 包含用户名和数据库加密状态的标识
     */
    public static String getDatabasePath(String userName, boolean encryptMode) {
        // For app key k and user u this gives v2/k/u/v2_main.db, or v2/k/u/v2_main.db.enc in
        // encrypt mode, so both files can exist side by side.
        return String.format("v2/%s/%s%s", SdkConfig.getAppKey() + "/" + userName, "v2_main.db", encryptMode ? ".enc" : "");
    }


    /**
     * 数据库升级辅助类
     */
    private static class UpgradeCallback implements DatabaseCallback {
        private DatabaseCallback delegate;

        public UpgradeCallback(DatabaseCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onCreate(Database database, int version) {
            // A fresh create leaves the upgraded flag untouched.
            if (delegate != null) delegate.onCreate(database, version);
        }

        @Override
        public void onUpgrade(Database database, int oldVersion, int newVersion) {
            if (database == null) {
                return;
            }

            // Only a move from below version 2, which adds last_read_time, marks the database as
            // upgraded.
            if (oldVersion < 2) {
                Logger.info("V2MainDatabaseCallback", "onUpgrade oldVersion:" + oldVersion + ", newVersion:" + newVersion);
                setUpgraded(true);
            }

            if (delegate != null) delegate.onUpgrade(database, oldVersion, newVersion);
        }
    }
}
