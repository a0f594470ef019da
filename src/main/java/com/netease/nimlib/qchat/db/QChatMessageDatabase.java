/*
 * Opens the per-account QChat message cache with the tables from QChatTables at schema version 2,
 * using an encrypted or a plain adapter.
 */
package com.netease.nimlib.qchat.db;

import android.content.Context;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.database.core.SqlDatabase;
import com.netease.nimlib.database.encrypt.EncryptedDatabaseAdapter;
import com.netease.nimlib.database.plain.PlainDatabaseAdapter;

public class QChatMessageDatabase extends SqlDatabase {

    public QChatMessageDatabase(Context context, String account, String password, boolean useDefault) throws InstantiationException, IllegalAccessException {
        // useDefault picks both the encrypted adapter and the .enc file suffix, so the two stay in
        // step.
        super(useDefault ? new EncryptedDatabaseAdapter(account) : new PlainDatabaseAdapter(), account);
        open(context,
                getDatabasePath(account, useDefault),
                password,
                QChatTables.getTables(),
                2);
    }

    public static String getDatabasePath(String account, boolean useDefault) {
        // For example, account a1 with useDefault true gives <root>/a1/qchat_message_cache.db.enc;
        // with false the suffix is empty.
        return String.format("%s/%s%s", SdkConfig.getRootDir() + "/" + account, "qchat_message_cache.db", useDefault ? ".enc" : "");
    }
}
