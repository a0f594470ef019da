/*
 * Lists the msghistory columns that message queries select and joins them into the comma-separated
 * SELECT list. The reader in MsgDBHelperInternal looks up each column by name, so the order here
 * does not matter. A name missing from this array reads back as null or zero.
 */
package com.netease.nimlib.session;

import android.text.TextUtils;

/**
 * 消息库 msghistory 表的列
 */
public class MsgDBHelperConstants {

    static final String[] MSG_HISTORY_COLUMNS = {
            "messageid", "uuid", "serverid", "time", "content", "msgtype", "id", "sessiontype", "fromid", "fromnick",
            "direct", "status", "status2", "attach", "remoteext", "localext", "push", "payload", "config", "pushoption",
            "fromclient", "antispamoption", "msgack", "acksend", "ackcount", "unackcount", "isblacked",
            "replymsgfromaccount", "replymsgtoaccount", "replymsgtime", "replymsgidserver", "replymsgidclient",
            "threadmsgfromaccount", "threadmsgtoaccount", "threadmsgtime", "threadmsgidserver", "threadmsgidclient",
            "quickcommentupdatetime", "isdelete", "callbackext", "subtype", "robotinfo", "ai_account_id", "ai_status",
            "ai_error_code", "modify_time", "modify_account_id", "ai_stream", "ai_rag", "ai_stream_status",
            "session_update_disable", "msg_source"
    };

    /**
     * SELECT 用的列清单，与 {@link MsgDBHelperInternal#fromCursor} 按列名读取的列一致
     */
    public static String msgHistoryColumnStr() {
        // Produces the names joined by bare commas with no spaces, ready to splice in right after
        // SELECT.
        return TextUtils.join(",", MSG_HISTORY_COLUMNS);
    }
}
