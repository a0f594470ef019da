package com.netease.nimlib.database.common;

import com.netease.nimlib.database.core.Database;

/**
 * 超大群存储所见的主库接口
 */
public interface BaseDatabase extends Database {
}
