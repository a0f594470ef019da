/*
 * Declares the schema of the QChat message cache: a msg table, a localMsg table with the same
 * columns, and a text_cache table keyed by server and channel. Each table registers a single
 * version, and its create statements use IF NOT EXISTS, so running them again on an existing file
 * does no harm. msg is declared at version 1 and the other two at version 2, which is the version
 * QChatMessageDatabase opens with.
 */
package com.netease.nimlib.qchat.db;

import com.netease.nimlib.database.base.DatabaseTable;

public class QChatTables {
    /**
     * Builds a new array on every call, in the order msg, localMsg, text_cache.
     */
    public static DatabaseTable[] getTables() {
        return new DatabaseTable[]{
                createMessageTable(),
                createLocalMessageTable(),
                createTextCacheTable()
        };
    }

    // 消息表
    private static DatabaseTable createMessageTable() {
        DatabaseTable table = new DatabaseTable("msg");
        // Only version 1 is registered; getUpgradeSql returns null, so this table supplies no
        // migration statements.
        return table.addVersion(new DatabaseTable.Version(1) {
            @Override
            public String[] getCreateSql() {
                // The reply, thread and comment columns may be null, while every other column is
                // required; the unique index on msg_id rejects a second row with a client message
                // id that is already stored.
                return new String[]{
                        "CREATE TABLE IF NOT EXISTS " + "msg" +
                                "(" +
                                "channel_id Long NOT NULL," + // 字段-频道id
                                "server_id Long NOT NULL," + // 字段-服务器id
                                "msg_time Long NOT NULL," + // 字段-消息时间
                                "msg_id VARCHAR NOT NULL," + // 字段-消息id
                                "msg_id_server VARCHAR NOT NULL," + // 字段-服务端消息id
                                "msg_raw BLOB NOT NULL," +
                                "msg_reply_id VARCHAR," + // 字段-回复消息存储
                                "msg_reply_raw BLOB," +
                                "msg_thread_id VARCHAR," + // 字段-话题消息存储
                                "msg_thread_raw BLOB," +
                                "msg_comment_raw BLOB" +
                                ")",
                        "CREATE INDEX IF NOT EXISTS msg_channelid_serverid_msgtime_ on msg" + "(channel_id, server_id, msg_time)",
                        "CREATE UNIQUE INDEX IF NOT EXISTS msg_msgid_ on msg" + "(msg_id)",
                        "CREATE INDEX IF NOT EXISTS msg_msgidserver_ on msg" + "(msg_id_server)",
                        "CREATE INDEX IF NOT EXISTS msg_msgreplyid_ on msg" + "(msg_reply_id)",
                        "CREATE INDEX IF NOT EXISTS msg_msgthreadid_ on msg" + "(msg_thread_id)"
                };
            }

            @Override
            public String[] getUpgradeSql(DatabaseTable.Version oldVersion) {
                return null;
            }

        });
    }


    // 本地消息表
    private static DatabaseTable createLocalMessageTable() {
        DatabaseTable table = new DatabaseTable("localMsg");
        // Declared at version 2, with the same columns as msg, so it appears together with
        // text_cache at the version the database opens with.
        return table.addVersion(new DatabaseTable.Version(2) {

            @Override
            public String[] getCreateSql() {
                // Besides the three-column time index, this table adds a (channel_id, server_id)
                // index that msg does not have.
                return new String[]{
                        "CREATE TABLE IF NOT EXISTS " + "localMsg" +
                                "(" +
                                "channel_id Long NOT NULL," + // 字段-频道id
                                "server_id Long NOT NULL," + // 字段-服务器id
                                "msg_time Long NOT NULL," + // 字段-消息时间
                                "msg_id VARCHAR NOT NULL," + // 字段-消息id
                                "msg_id_server VARCHAR NOT NULL," + // 字段-服务端消息id
                                "msg_raw BLOB NOT NULL," +
                                "msg_reply_id VARCHAR," + // 字段-回复消息存储
                                "msg_reply_raw BLOB," +
                                "msg_thread_id VARCHAR," + // 字段-话题消息存储
                                "msg_thread_raw BLOB," +
                                "msg_comment_raw BLOB" +
                                ")",
                        "CREATE INDEX IF NOT EXISTS msg_channelid_serverid_msgtime_ on localMsg" + "(channel_id, server_id, msg_time)",
                        "CREATE INDEX IF NOT EXISTS msg_channelid_serverid_ on localMsg" + "(channel_id, server_id)",
                        "CREATE UNIQUE INDEX IF NOT EXISTS msg_msgid_ on localMsg" + "(msg_id)",
                        "CREATE INDEX IF NOT EXISTS msg_msgidserver_ on localMsg" + "(msg_id_server)",
                        "CREATE INDEX IF NOT EXISTS msg_msgreplyid_ on localMsg" + "(msg_reply_id)",
                        "CREATE INDEX IF NOT EXISTS msg_msgthreadid_ on localMsg" + "(msg_thread_id)"
                };
            }

            @Override
            public String[] getUpgradeSql(DatabaseTable.Version oldVersion) {
                return null;
            }

        });
    }


    // 文本缓存表
    private static DatabaseTable createTextCacheTable() {
        DatabaseTable table = new DatabaseTable("text_cache");
        // Stores one TEXT value per server and channel pair; because of the composite primary key,
        // a second row for the same pair conflicts with the first.
        return table.addVersion(new DatabaseTable.Version(2) {

            @Override
            public String[] getCreateSql() {
                return new String[]{
                        "CREATE TABLE IF NOT EXISTS " + "text_cache" + " (server_id INTEGER, channel_id INTEGER, value TEXT, PRIMARY KEY (server_id, channel_id))"
                };
            }

            @Override
            public String[] getUpgradeSql(DatabaseTable.Version oldVersion) {
                // Returns an empty array, not the null used by the other two tables, so this table
                // has no upgrade statements.
                return new String[0];
            }

        });
    }

}
