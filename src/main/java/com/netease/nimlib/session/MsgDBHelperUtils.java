/*
 * Gives access to the current account's message database through DatabaseManager and reports
 * whether it exists and is open.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.MsgDatabase;

/**
 * 当前帐号的消息库
 */
public class MsgDBHelperUtils {

    /**
     * 消息库；未登录（未打开）时为 null
     */
    public static MsgDatabase database() {
        return DatabaseManager.getInstance().getMsgDb();
    }

    public static boolean isDBOpen() {
        // The database is fetched once so the null check and isOpen apply to the same instance.
        MsgDatabase database = database();
        return database != null && database.isOpen();
    }
}
