/*
 * Decides whether the encrypted main database for an account must be rolled back, and runs that
 * rollback at login. The public entry points apply the same three gates: SDK initialised, main
 * process, and the rollbackSQLCipher option set. After the gates they delegate to tryRollback,
 * which asks DatabaseEncryptor about the two database paths built from the account. When a
 * rollback returns true, the sync-cursor store is told that the SQLCipher state was reset for that
 * account.
 */
package com.netease.nimlib.v2.database.rollback;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.database.encrypt.DatabaseEncryptor;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.Clock;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.v2.config.SyncCursorStore;
import com.netease.nimlib.v2.database.V2MainDatabase;

public class DatabaseRollback {

    /**
     * Returns false without touching the database unless every gate passes; otherwise the answer
     * comes only from tryRollback.
     */
    public static boolean shouldRollback(Context context, String uid, String key) {
        if (!SdkConfig.isInitialized()) {
            return false;
        }

        if (!SdkConfig.isMainProcess()) {
            return false;
        }

        if (!SdkConfig.getOptions().rollbackSQLCipher) {
            return false;
        }

        return tryRollback(context, uid, key);
    }

    /**
     * An empty key or an empty uid means no rollback; otherwise the answer comes from
     * DatabaseEncryptor.needRollback on the account's two database paths.
     */
    private static boolean tryRollback(Context context, String uid, String key) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(uid)) {
            Logger.v("--------- need not rollback - V2Main --------- " + "Key:" + (!TextUtils.isEmpty(key)) + " Uid:" + uid);
            return false;
        } else {
            Logger.v("--------- need rollback - V2Main --------- " + "Key is not empty");
            // The same uid gives two paths, one per value of the boolean flag; both are handed to
            // the encryptor.
            String path = V2MainDatabase.getDatabasePath(uid, true);
            String cPath = V2MainDatabase.getDatabasePath(uid, false);
            return DatabaseEncryptor.needRollback(context, path, cPath);
        }
    }

    public static void rollback(LoginInfo info) {
        if (!SdkConfig.isInitialized()) {
            return;
        }

        if (!SdkConfig.isMainProcess()) {
            return;
        }

        if (!SdkConfig.getOptions().rollbackSQLCipher) {
            return;
        }

        // The key comes from the SDK options, not from the login info, so only the account is
        // taken from the caller.
        if (tryRollback(SdkConfig.getContext(), info.getAccount(), SdkConfig.getOptions().databaseEncryptKey)) {
            Logger.v("--------- rollback... V2Main ---------");
            boolean success = false;
            // Elapsed time is read before the work so the logged duration also covers a failed
            // attempt.
            long started = Clock.elapsedMillis();
            try {
                String uid = info.getAccount();
                String cPath = V2MainDatabase.getDatabasePath(uid, false);
                String path = V2MainDatabase.getDatabasePath(uid, true);
                boolean result = DatabaseEncryptor.rollback(SdkConfig.getContext(), info.getAccount(), SdkConfig.getOptions().databaseEncryptKey, cPath, path);
                if (result) {
                    // The reset flag is recorded only when the encryptor reports a successful
                    // rollback.
                    SyncCursorStore.setSqlCipherReset(uid, true);
                }
                Logger.v("--------- rollback... V2Main result = " + result);
                // success means the block finished without an exception, even when result is
                // false.
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            long duration = Clock.elapsedMillis() - started;
            Logger.v(String.format("--------- rollback duration %sms success %s Main ---------", duration, success));
        }
    }
}
