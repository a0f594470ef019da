/*
 * Keeps one table's Version objects sorted by number in a list. highestUpTo scans that list for
 * the newest version not above a given number. getCreateSql uses that version's create SQL.
 * getUpgradeSql starts from the version found for the stored number and walks forward, passing
 * each newer version the one it replaces.
 */
package com.netease.nimlib.database.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 一张表在各数据库版本下的建表与升级 SQL。
 * <p>
 * 新库按不高于目标版本的最高版本建表；旧库从它已有的最高版本起，依次执行更高版本的升级 SQL，
 * 每个版本的 getUpgradeSql 收到的是它前一个版本。旧库里还没有这张表时（表的首个版本高于旧库版本），直接建表。
 */
public class Table {

    public abstract static class Version {
        private final int version;

        public Version(int version) {
            this.version = version;
        }

        public int getVersion() {
            return version;
        }

        public abstract String[] getCreateSql();

        /**
         * @param migration 前一个版本
         */
        public abstract String[] getUpgradeSql(Version migration);
    }

    private final String name;
    /**
     * Re-sorted on every addVersion, so iteration always runs from the lowest to the highest
     * number.
     */
    private final List<Version> versions = new ArrayList<>();

    public Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Table addVersion(Version version) {
        versions.add(version);
        // Collections.sort is stable, so equal numbers keep insertion order and highestUpTo
        // returns the one added last.
        Collections.sort(versions, new Comparator<Version>() {
            @Override
            public int compare(Version o1, Version o2) {
                return Integer.compare(o1.getVersion(), o2.getVersion());
            }
        });
        return this;
    }

    /**
     * 新建库时的建表 SQL
     */
    public String[] getCreateSql(int dbVersion) {
        Version target = highestUpTo(dbVersion);
        // Returns null when the table has no version at or below dbVersion.
        return target == null ? null : target.getCreateSql();
    }

    /**
     * 从 oldVersion 升到 newVersion 要执行的 SQL
     */
    public List<String> getUpgradeSql(int oldVersion, int newVersion) {
        List<String> sqlList = new ArrayList<>();
        Version previous = highestUpTo(oldVersion);
        // Example: a table whose first version is 4, upgraded from 2 to 5, gets version 4's create
        // SQL.
        if (previous == null) {
            addAll(sqlList, getCreateSql(newVersion));
            return sqlList;
        }
        // Example: with versions 1, 3 and 5, upgrading from 2 to 5 runs v3.getUpgradeSql(v1) and
        // then v5.getUpgradeSql(v3).
        for (Version version : versions) {
            if (version.getVersion() > oldVersion && version.getVersion() <= newVersion) {
                addAll(sqlList, version.getUpgradeSql(previous));
                previous = version;
            }
        }
        return sqlList;
    }

    private Version highestUpTo(int dbVersion) {
        Version found = null;
        for (Version version : versions) {
            if (version.getVersion() <= dbVersion) {
                found = version;
            }
        }
        return found;
    }

    private static void addAll(List<String> to, String[] sqlArray) {
        // A null array from a version contributes nothing.
        if (sqlArray != null) {
            Collections.addAll(to, sqlArray);
        }
    }
}
