/*
 * Single source of the team table names; get and getName are aliases for the normal and super team
 * names.
 */
package com.netease.nimlib.database;

/**
 * 主库中群表的表名
 */
public class TeamTableName {

    public static String getNormalTeamTableName() {
        return "team";
    }

    public static String getSuperTeamTableName() {
        return "super_team";
    }

    /**
     * 普通群表
     */
    public static String get() {
        return getNormalTeamTableName();
    }

    /**
     * 超大群表
     */
    public static String getName() {
        return getSuperTeamTableName();
    }
}
