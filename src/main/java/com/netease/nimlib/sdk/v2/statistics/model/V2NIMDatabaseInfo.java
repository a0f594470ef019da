/*
 * Immutable record of one local database file's path, name and size in bytes, as handed back in
 * the list from getDatabaseInfos; all three values are fixed at construction.
 */
package com.netease.nimlib.sdk.v2.statistics.model;

import java.io.Serializable;

/**
 * 本地数据库文件的信息
 */
public class V2NIMDatabaseInfo implements Serializable {

    /** 文件路径 */
    private final String databasePath;

    /** 文件名 */
    private final String databaseName;

    /** 文件大小（字节） */
    private final long databaseSize;

    /**
     * Arguments are stored as given without checks, so null strings or a negative size pass
     * through.
     */
    public V2NIMDatabaseInfo(String databasePath, String databaseName, long databaseSize) {
        this.databasePath = databasePath;
        this.databaseName = databaseName;
        this.databaseSize = databaseSize;
    }

    public String getDatabasePath() {
        return databasePath;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public long getDatabaseSize() {
        return databaseSize;
    }

    @Override
    public String toString() {
        // Path and name are quoted in the output while the size is not; a null path prints as
        // 'null'.
        return "V2NIMDatabaseInfo{databasePath='" + databasePath + "', databaseName='" + databaseName + "', databaseSize=" + databaseSize + '}';
    }
}
