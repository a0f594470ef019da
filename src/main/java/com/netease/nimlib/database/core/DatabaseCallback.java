/*
 * Hooks that SqlDatabase.open calls after committing create or upgrade SQL.
 */
package com.netease.nimlib.database.core;

/**
 * 数据库创建与升级的回调，在建表或执行升级 SQL 之后调用。
 */
public interface DatabaseCallback {

    void onCreate(Database database, int version);

    void onUpgrade(Database database, int oldVersion, int newVersion);
}
