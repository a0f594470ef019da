/*
 * Declares the version-1 schema of the main database as Table objects. Shared column strings
 * define the team, member, friend, user info and user tag layouts. table() wraps each layout in a
 * single version that issues one CREATE TABLE IF NOT EXISTS statement, and getTables returns all
 * seven tables.
 */
package com.netease.nimlib.database;

import com.netease.nimlib.database.core.Table;

/**
 * 主库的表：群（team）与群成员（tuser），超大群（super_team）与其成员（super_tuser）。
 * 列与 TeamDBHelperV1 / SuperTeamDBHelperV2 读写的列一致。
 */
class MainTables {

    /**
     * Used by both the normal and the super team tables, so changing it changes both.
     */
    private static final String TEAM_COLUMNS = "(" +
            "id VARCHAR(32) PRIMARY KEY," +
            "name TEXT," +
            "creator VARCHAR(32)," +
            "type INTEGER," +
            "level INTEGER," +
            "valid_flag INTEGER," +
            "count INTEGER," +
            "member_tt LONG," +
            "introduce TEXT," +
            "announcement TEXT," +
            "config TEXT," +
            "timetag LONG," +
            "extension TEXT," +
            "create_time LONG," +
            "join_mode INTEGER," +
            "member_flag INTEGER," +
            "ext_server TEXT," +
            "bits LONG," +
            "icon TEXT," +
            "be_invite_mode INTEGER," +
            "invite_mode INTEGER," +
            "update_tinfo_mode INTEGER," +
            "update_custom_mode INTEGER," +
            "all_mute INTEGER)";

    /**
     * Used by tuser and super_tuser; the composite primary key allows one row per account in each
     * team.
     */
    private static final String MEMBER_COLUMNS = "(" +
            "tid VARCHAR(32) NOT NULL," +
            "account VARCHAR(32) NOT NULL," +
            "type INTEGER," +
            "nick TEXT," +
            "bits LONG," +
            "join_time LONG," +
            "valid INTEGER," +
            "custom TEXT," +
            "mute INTEGER," +
            "invitor_accid VARCHAR(32)," +
            "update_time LONG," +
            "follow_account_ids TEXT," +
            "PRIMARY KEY(tid, account))";

    /**
     * 好友（friend）、用户资料（uinfo）、黑名单与静音（user_tag）：列与 FriendDBHelper、UserInfoDBHelper、UserDBHelper 读写的列一致
     */
    private static final String FRIEND_COLUMNS = "(" +
            "account VARCHAR(32) PRIMARY KEY," +
            "flag INTEGER," +
            "beflag INTEGER," +
            "source INTEGER," +
            "alias TEXT," +
            "bits LONG," +
            "ext_server TEXT," +
            "ext_custom TEXT," +
            "create_time LONG," +
            "update_time LONG)";

    /**
     * Profile fields per account; the primary key keeps one row per account.
     */
    private static final String UINFO_COLUMNS = "(" +
            "account VARCHAR(32) PRIMARY KEY," +
            "name TEXT," +
            "icon TEXT," +
            "sign TEXT," +
            "gender INTEGER," +
            "email TEXT," +
            "birth TEXT," +
            "mobile TEXT," +
            "ex TEXT," +
            "create_time LONG," +
            "update_time LONG)";

    /**
     * One row per account holding its black and mute flags.
     */
    private static final String USER_TAG_COLUMNS = "(" +
            "account VARCHAR(32) PRIMARY KEY," +
            "black INTEGER," +
            "mute INTEGER)";

    /**
     * Team table names come from TeamTableName, so code that reads them and this schema use the
     * same names.
     */
    static Table[] getTables() {
        return new Table[]{
                table(TeamTableName.getNormalTeamTableName(), TEAM_COLUMNS),
                table("tuser", MEMBER_COLUMNS),
                table(TeamTableName.getSuperTeamTableName(), TEAM_COLUMNS),
                table("super_tuser", MEMBER_COLUMNS),
                table("friend", FRIEND_COLUMNS),
                table("uinfo", UINFO_COLUMNS),
                table("user_tag", USER_TAG_COLUMNS)
        };
    }

    private static Table table(final String name, final String columns) {
        // Each table here declares only version 1.
        return new Table(name).addVersion(new Table.Version(1) {
            @Override
            public String[] getCreateSql() {
                // Name and column string are joined with no space, giving for example CREATE TABLE
                // IF NOT EXISTS tuser(tid ...).
                return new String[]{"CREATE TABLE IF NOT EXISTS " + name + columns};
            }

            @Override
            public String[] getUpgradeSql(Table.Version migration) {
                // Returns null, so no upgrade statements are supplied for any migration.
                return null;
            }
        });
    }
}
