/*
 * Decides whether a user's plain V2 main database should move to an encrypted file, and performs
 * that move at login. Both the public check and migrateDatabase go through
 * checkDatabaseEncryption. It needs a non-empty account and key, then asks EncryptMigration about
 * the encrypted and plain paths from V2MainDatabase.getDatabasePath.
 */
package com.netease.nimlib.v2.database;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.database.encrypt.EncryptMigration;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.util.Clock;

import java.io.IOException;

/**
 * V2 主数据库的加密迁移检查与执行
 */
public class DatabaseMigrator {

    public static boolean shouldEncryptDatabase(Context context, String account, String key) {
        return checkDatabaseEncryption(context, account, key);
    }


    private static boolean checkDatabaseEncryption(Context context, String account, String key) {
        // With no key or no account there is nothing to encrypt, so no file check is made.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(account)) {
            Logger.verbose("--------- need not encrypt - V2Main --------- Key:" + (!TextUtils.isEmpty(key)));
            return false;
        }
        Logger.verbose("--------- need encrypt - V2Main --------- Key:" + (!TextUtils.isEmpty(key)));
        // file 中有就是需要迁移
        if (EncryptMigration.needMigrate(context, V2MainDatabase.getDatabasePath(account, true), V2MainDatabase.getDatabasePath(account, false))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * loginInfo must not be null, since its account is read; nothing happens while either V2 flag
     * is off.
     */
    public static void migrateDatabase(LoginInfo loginInfo) {
        if (!SdkConfig.isV2Enabled()) {
            return;
        }

        if (!SdkConfig.isV2ConversationEnabled()) {
            return;
        }

        if (checkDatabaseEncryption(SdkConfig.getContext(), loginInfo.getAccount(), SdkConfig.getOptions().databaseEncryptKey)) {
            Logger.verbose("--------- migrating... V2Main ---------");
            long start = Clock.now();
            boolean success = false;
            try {
                String oldDBPath = V2MainDatabase.getDatabasePath(loginInfo.getAccount(), false);
                String newDBPath = V2MainDatabase.getDatabasePath(loginInfo.getAccount(), true);
                // Copies from the plain path to the encrypted one, the reverse of the argument
                // order given to needMigrate.
                EncryptMigration.migrate(SdkConfig.getContext(), loginInfo.getAccount(), SdkConfig.getOptions().databaseEncryptKey, oldDBPath, newDBPath);
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
            }

            Logger.verbose(String.format("--------- migrate duration %sms success %s Msg ---------", Clock.now() - start, success));
        }
    }

}
