/*
 * Lets table versions receive their predecessor already typed as DatabaseTable.Version. The
 * bridging override casts whatever Table passes in, so a plain Table.Version added to such a table
 * throws ClassCastException during upgrade.
 */
package com.netease.nimlib.database.base;

import com.netease.nimlib.database.core.Table;

/**
 * 圈组消息缓存库的表定义，规则同 {@link Table}；各版本的升级 SQL 收到的前一个版本也是 DatabaseTable.Version
 */
public class DatabaseTable extends Table {

    public abstract static class Version extends Table.Version {

        public Version(int version) {
            super(version);
        }

        public abstract String[] getUpgradeSql(Version oldVersion);

        @Override
        public String[] getUpgradeSql(Table.Version migration) {
            return getUpgradeSql((Version) migration);
        }
    }

    public DatabaseTable(String name) {
        super(name);
    }

    /**
     * This is an overload of Table.addVersion, not an override. It narrows the return type so that
     * chained calls keep the DatabaseTable type.
     */
    public DatabaseTable addVersion(Version version) {
        super.addVersion(version);
        return this;
    }
}
