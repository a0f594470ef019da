/*
 * Declares the single conversation table of the V2 main database at two schema versions, with the
 * current version number, for V2MainDatabase to open. Version 1 creates the base table. Version 2
 * creates the same table plus last_read_time and, for a database still at version 1, adds that
 * column with ALTER TABLE. getVersion is kept equal to the highest Table.Version declared below.
 */
package com.netease.nimlib.v2.database;

import com.netease.nimlib.database.core.Table;

/**
 * V2会话Schema信息
 */
public class ConversationSchema {

    /**
     * Passed to open together with getTables; it equals the number of the last Table.Version
     * below, so adding a version means raising this value too.
     */
    public static int getVersion() {
        return 2;
    }

    public static Table[] getTables() {
        return new Table[]{
                createConversationTable(),
        };
    }

    /**
     * V2会话信息
     */
    private static Table createConversationTable() {
        // IF NOT EXISTS on both the table and the index makes each create statement harmless
        // against an existing database.
        return new Table("conversation")
                .addVersion(new Table.Version(1) {
                    @Override
                    public String[] getCreateSql() {
                        // The index covers conversation_id, then sort_order, and appears unchanged
                        // in version 2.
                        return new String[]{
                                // table
                                "CREATE TABLE IF NOT EXISTS conversation (" +
                                        "conversation_id TEXT PRIMARY KEY," +
                                        "type INTEGER," +
                                        "stick_top INTEGER," +
                                        "group_ids TEXT," +
                                        "local_extension TEXT," +
                                        "server_extension TEXT," +
                                        "last_message BLOB," +
                                        "last_message_status INTEGER," +
                                        "unread_count INTEGER," +
                                        "create_time INTEGER," +
                                        "sort_order INTEGER," +
                                        "update_time INTEGER," +
                                        "is_local INTEGER)"
                                ,
                                // index
                                "CREATE INDEX IF NOT EXISTS idx_conversation ON conversation(conversation_id,sort_order)"
                        };
                    }

                    @Override
                    public String[] getUpgradeSql(Table.Version migration) {
                        // Version 1 is the base schema, so it has no upgrade steps.
                        return new String[]{};
                    }
                })
                .addVersion(new Table.Version(2) {
                    @Override
                    public String[] getCreateSql() {
                        // This must equal the version 1 table plus every upgrade statement, which
                        // here is last_read_time alone, so a fresh install and an upgraded
                        // database end with the same columns.
                        return new String[]{
                                // table
                                "CREATE TABLE IF NOT EXISTS conversation (" +
                                        "conversation_id TEXT PRIMARY KEY," +
                                        "type INTEGER," +
                                        "stick_top INTEGER," +
                                        "group_ids TEXT," +
                                        "local_extension TEXT," +
                                        "server_extension TEXT," +
                                        "last_message BLOB," +
                                        "last_message_status INTEGER," +
                                        "unread_count INTEGER," +
                                        "create_time INTEGER," +
                                        "sort_order INTEGER," +
                                        "update_time INTEGER," +
                                        "is_local INTEGER," +
                                        "last_read_time INTEGER)"
                                ,
                                // index
                                "CREATE INDEX IF NOT EXISTS idx_conversation ON conversation(conversation_id,sort_order)"
                        };
                    }

                    @Override
                    public String[] getUpgradeSql(Table.Version migration) {
                        // Adds only the column new in version 2; existing rows hold NULL in
                        // last_read_time.
                        return new String[]{
                                "ALTER TABLE conversation ADD last_read_time Integer"
                        };
                    }
                });
    }
}
