package com.netease.nimlib.database.util;

/**
 * 拼进 SQL 字符串字面量的值的转义
 */
public class SqlEscaper {

    /**
     * 单引号加倍，用于 '...' 之内，例如 O'Brien 变为 O''Brien；null 按空串处理
     */
    public static String escape(String value) {
        return value == null ? "" : value.replace("'", "''");
    }

    /**
     * LIKE 的右侧整体（含引号）：例如 a%b 得到 '%a/%b%' ESCAPE '/'，按子串匹配
     */
    public static String escapeLike(String keyword) {
        // Slashes are escaped first, so the slashes added for % and _ are not doubled. For
        // example, 100_% gives '%100/_/%%' ESCAPE '/'.
        String value = escape(keyword).replace("/", "//").replace("%", "/%").replace("_", "/_");
        return "'%" + value + "%' ESCAPE '/'";
    }
}
