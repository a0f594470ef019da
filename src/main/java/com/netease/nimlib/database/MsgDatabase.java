/*
 * Defines and opens the per-account message database at schema version 1. The constructor opens
 * msg.db through SdkDatabase and passes the adapter's encryption flag. getTables supplies three
 * tables, each with one version whose statements create the table and its indexes. No version
 * supplies upgrade statements.
 */
package com.netease.nimlib.database;

import android.content.Context;

import com.netease.nimlib.database.core.DatabaseAdapter;
import com.netease.nimlib.database.core.Table;

/**
 * 消息库：历史消息（msghistory）、最近联系人（lstmsg）与系统消息（system_msg）
 */
public class MsgDatabase extends SdkDatabase {

    /**
     * Base file name only. SdkDatabase adds the app key and account in front and appends .enc for
     * encrypted stores. DatabaseManager also uses it to find the file to restore.
     */
    public static final String FILE_NAME = "msg.db";

    /**
     * Passed to open along with the table list; each table also declares only version 1.
     */
    public static final int VERSION = 1;

    /**
     * password goes to open unchanged; only the adapter decides the encrypted flag.
     */
    public MsgDatabase(Context context, DatabaseAdapter adapter, String account, String password) {
        super(adapter, account);
        // Opening happens inside the constructor, so any new instance has already tried to open;
        // DatabaseManager checks isOpen afterwards.
        open(context, FILE_NAME, password, getTables(), VERSION, adapter.isEncrypted());
    }

    static Table[] getTables() {
        return new Table[]{msgHistory(), recentContact(), systemMessage()};
    }

    private static Table msgHistory() {
        // Every statement uses IF NOT EXISTS, so running the set against an existing file does not
        // fail on tables or indexes that are already there.
        return new Table("msghistory").addVersion(new Table.Version(1) {
            @Override
            public String[] getCreateSql() {
                // The table statement comes before the index statements that depend on it. The
                // unique uuid index stops a second row with the same uuid. The session index
                // covers lookups by session id and type ordered by time. The last two indexes
                // cover lookups by server id and by thread root client id. messageid is the local
                // auto-increment row id, separate from both uuid and serverid.
                return new String[]{
                        "CREATE TABLE IF NOT EXISTS msghistory(" +
                                "messageid INTEGER PRIMARY KEY AUTOINCREMENT," +
                                "uuid VARCHAR(32) NOT NULL," +
                                "serverid LONG," +
                                "time LONG," +
                                "content TEXT," +
                                "msgtype INTEGER," +
                                "id VARCHAR(32)," +          // 会话 id
                                "sessiontype INTEGER," +
                                "fromid VARCHAR(32)," +
                                "fromnick TEXT," +
                                "direct INTEGER," +
                                "status INTEGER," +
                                "status2 INTEGER," +         // 附件传输状态
                                "attach TEXT," +
                                "remoteext TEXT," +
                                "localext TEXT," +
                                "push TEXT," +
                                "payload TEXT," +
                                "config TEXT," +
                                "pushoption TEXT," +
                                "fromclient INTEGER," +
                                "antispamoption TEXT," +
                                "msgack INTEGER," +
                                "acksend INTEGER," +
                                "ackcount INTEGER," +
                                "unackcount INTEGER," +
                                "isblacked INTEGER," +       // 发送错误码
                                "replymsgfromaccount TEXT," +
                                "replymsgtoaccount TEXT," +
                                "replymsgtime LONG," +
                                "replymsgidserver LONG," +
                                "replymsgidclient TEXT," +
                                "threadmsgfromaccount TEXT," +
                                "threadmsgtoaccount TEXT," +
                                "threadmsgtime LONG," +
                                "threadmsgidserver LONG," +
                                "threadmsgidclient TEXT," +
                                "quickcommentupdatetime LONG," +
                                "isdelete INTEGER," +
                                "callbackext TEXT," +
                                "subtype INTEGER," +
                                "robotinfo TEXT," +
                                "ai_account_id TEXT," +
                                "ai_status INTEGER," +
                                "ai_error_code INTEGER," +
                                "modify_time LONG," +
                                "modify_account_id TEXT," +
                                "ai_stream INTEGER," +
                                "ai_rag TEXT," +
                                "ai_stream_status INTEGER," +
                                "session_update_disable INTEGER," +
                                "msg_source INTEGER)",
                        "CREATE UNIQUE INDEX IF NOT EXISTS msghistory_uuid_index ON msghistory(uuid)",
                        "CREATE INDEX IF NOT EXISTS msghistory_session_index ON msghistory(id, sessiontype, time)",
                        "CREATE INDEX IF NOT EXISTS msghistory_serverid_index ON msghistory(serverid)",
                        "CREATE INDEX IF NOT EXISTS msghistory_threadmsgidclient_index ON msghistory(threadmsgidclient)"
                };
            }

            @Override
            public String[] getUpgradeSql(Table.Version migration) {
                // Null, so msghistory has no upgrade statements.
                return null;
            }
        });
    }

    private static Table recentContact() {
        return new Table("lstmsg").addVersion(new Table.Version(1) {
            @Override
            public String[] getCreateSql() {
                // The composite key (uid, sessiontype) keeps one row per session, so the same id
                // under two session types gives two rows. Its messageid is a VARCHAR, unlike the
                // integer row id of msghistory.
                return new String[]{
                        "CREATE TABLE IF NOT EXISTS lstmsg(" +
                                "uid VARCHAR(32) NOT NULL," +
                                "sessiontype INTEGER NOT NULL," +
                                "messageid VARCHAR(32)," +   // 最近一条消息的 uuid
                                "fromuid VARCHAR(32)," +
                                "msgtype INTEGER," +
                                "msgstatus INTEGER," +
                                "unreadnum INTEGER," +
                                "content TEXT," +
                                "time LONG," +
                                "attach TEXT," +
                                "extension TEXT," +
                                "tag LONG," +
                                "create_time LONG," +
                                "PRIMARY KEY(uid, sessiontype))"
                };
            }

            @Override
            public String[] getUpgradeSql(Table.Version migration) {
                return null;
            }
        });
    }

    private static Table systemMessage() {
        return new Table("system_msg").addVersion(new Table.Version(1) {
            @Override
            public String[] getCreateSql() {
                // system_msg has its own auto-increment row id and one index on (type, time),
                // which covers listing rows of one type in time order.
                return new String[]{
                        "CREATE TABLE IF NOT EXISTS system_msg(" +
                                "messageid INTEGER PRIMARY KEY AUTOINCREMENT," +
                                "type INTEGER," +
                                "fromid VARCHAR(32)," +
                                "targetid VARCHAR(32)," +
                                "time LONG," +
                                "status INTEGER," +
                                "content TEXT," +
                                "attach TEXT," +
                                "unread INTEGER," +
                                "ext TEXT)",
                        "CREATE INDEX IF NOT EXISTS system_msg_type_index ON system_msg(type, time)"
                };
            }

            @Override
            public String[] getUpgradeSql(Table.Version migration) {
                // Null, so system_msg has no upgrade statements.
                return null;
            }
        });
    }
}
