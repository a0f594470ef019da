package com.netease.nimlib.database;

import com.netease.nimlib.database.core.Table;

/**
 * 主库的表：群（team）与群成员（tuser），超大群（super_team）与其成员（super_tuser）。
 * 列与 TeamDBHelperV1 / SuperTeamDBHelperV2 读写的列一致。
 */
class MainTables {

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

    static Table[] getTables() {
        return new Table[]{
                table(TeamTableName.getNormalTeamTableName(), TEAM_COLUMNS),
                table("tuser", MEMBER_COLUMNS),
                table(TeamTableName.getSuperTeamTableName(), TEAM_COLUMNS),
                table("super_tuser", MEMBER_COLUMNS)
        };
    }

    private static Table table(final String name, final String columns) {
        return new Table(name).addVersion(new Table.Version(1) {
            @Override
            public String[] getCreateSql() {
                return new String[]{"CREATE TABLE IF NOT EXISTS " + name + columns};
            }

            @Override
            public String[] getUpgradeSql(Table.Version migration) {
                return null;
            }
        });
    }
}
