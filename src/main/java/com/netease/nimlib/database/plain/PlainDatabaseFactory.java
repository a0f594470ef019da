package com.netease.nimlib.database.plain;

/**
 * 明文库，同 {@link PlainDatabaseAdapter}
 */
public class PlainDatabaseFactory extends PlainDatabaseAdapter {
}
