/*
 * Static accessors for per-account sync state kept in SharedPreferences: a conversation sync
 * cursor, four conversation clear versions (all, P2P, team, super team) and a SQLCipher reset
 * flag. Every getter and putLong go through getCurrentPreferences, so they act on the account that
 * is current at call time. setSqlCipherReset instead writes to the account it is given. The file
 * name combines the app key and the account, so changing either gives a separate set of values.
 */
package com.netease.nimlib.v2.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;

public class SyncCursorStore {
    /**
     * Writes to the named account's file, while isSqlCipherReset reads the current account's file,
     * so the two meet only when the same account is current.
     */
    public static void setSqlCipherReset(String accountId, boolean isReset) {
        SharedPreferences.Editor editor = getPreferences(accountId).edit();
        editor.putBoolean(SQLCIPHER_RESET, isReset);
        editor.apply();
    }

    /**
     * False when the flag was never written for the current account.
     */
    public static boolean isSqlCipherReset() {
        return getBoolean(SQLCIPHER_RESET, false);
    }

    /**
     * Returns 0 until a cursor has been stored for the current account, and the clear-version
     * getters below behave the same way.
     */
    public static long getSyncConversationCursor() {
        return getLong(SYNC_CONVERSATION_CURSOR);
    }

    public static void setSyncConversationCursor(long timestamp) {
        putLong(SYNC_CONVERSATION_CURSOR, timestamp);
    }

    public static void setConversationClearAllVersion(long timestamp) {
        putLong(CONVERSATION_CLEAR_ALL_VERSION, timestamp);
    }

    public static long getConversationClearAllVersion() {
        return getLong(CONVERSATION_CLEAR_ALL_VERSION);
    }

    public static void setConversationClearP2pVersion(long timestamp) {
        putLong(CONVERSATION_CLEAR_P2P_VERSION, timestamp);
    }

    public static long getConversationClearP2pVersion() {
        return getLong(CONVERSATION_CLEAR_P2P_VERSION);
    }

    public static void setConversationClearTeamVersion(long timestamp) {
        putLong(CONVERSATION_CLEAR_TEAM_VERSION, timestamp);
    }

    public static long getConversationClearTeamVersion() {
        return getLong(CONVERSATION_CLEAR_TEAM_VERSION);
    }

    public static void setConversationClearSuperTeamVersion(long timestamp) {
        putLong(CONVERSATION_CLEAR_SUPER_TEAM_VERSION, timestamp);
    }

    public static long getConversationClearSuperTeamVersion() {
        return getLong(CONVERSATION_CLEAR_SUPER_TEAM_VERSION);
    }

    private static boolean getBoolean(String key, boolean defaultValue) {
        return getCurrentPreferences().getBoolean(key, defaultValue);
    }

    private static void putLong(String key, long value) {
        SharedPreferences.Editor editor = getCurrentPreferences().edit();
        editor.putLong(key, value);
        // apply persists in the background without reporting success, while the in-memory copy is
        // updated at once, so a value read right after is already visible.
        editor.apply();
    }

    private static long getLong(String key) {
        return getCurrentPreferences().getLong(key, 0);
    }

    /**
     * Reads AccountInfo.getAccount() on every call, so values follow whichever account is current.
     */
    public static SharedPreferences getCurrentPreferences() {
        return getPreferences(AccountInfo.getAccount());
    }

    public static SharedPreferences getPreferences(String account) {
        // For example, app key K and account a give the file V2NIMSDK_Config_K_a.
        return SdkConfig.getContext().getSharedPreferences("V2NIMSDK_Config_" + SdkConfig.getAppKey() + "_" + account, Context.MODE_PRIVATE);
    }

    private static final String SYNC_CONVERSATION_CURSOR = "sync_conversation_cursor";

    private static final String SQLCIPHER_RESET = "sqlcipher_reset";

    private static final String CONVERSATION_CLEAR_ALL_VERSION = "conversation_clear_all_version";

    private static final String CONVERSATION_CLEAR_P2P_VERSION = "conversation_clear_p2p_version";

    private static final String CONVERSATION_CLEAR_TEAM_VERSION = "conversation_clear_team_version";

    private static final String CONVERSATION_CLEAR_SUPER_TEAM_VERSION = "conversation_clear_super_team_version";
}
