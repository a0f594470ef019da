package com.netease.nimlib.database.common;

import com.netease.nimlib.database.util.SqlEscaper;

/**
 * 超大群存储拼 SQL 时用的转义，规则同 {@link SqlEscaper}
 */
public class SqlUtils {

    public static String escape(String value) {
        return SqlEscaper.escape(value);
    }

    public static String toLikePattern(String keyword) {
        return SqlEscaper.escapeLike(keyword);
    }
}
