/*
 * Maps the local message search strategies, LIKE-style matching and full-text search, to codes 0
 * and 1.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * 消息检索方式
 */
public enum V2NIMSearchStrategy {

    /**
     * 通过SQL Like方式检索
     * 这种检索较慢，支持“模糊查询”遵RocksDb规则：*通配符表示匹配任意数量任意字符，?通配符表示匹配任意一个字符
     */
    V2NIM_SEARCH_STRATEGY_SQL_LIKE(0),
    /** 全文检索字段区分大小写。优点是检索快，缺点是匹配内容有限（按分词遍历），遵循SQLite FTS规则，例如search为关键字，前匹配查询"sear"无结果，后匹配查询“arch”无结果，建议业务层在查询前处理好边界字符空格分隔，达到检索的目的。 */
    V2NIM_SEARCH_STRATEGY_FTS(1);

    private final int value;

    V2NIMSearchStrategy(int value) {
        this.value = value;
    }

    public static V2NIMSearchStrategy typeOfValue(int value) {
        for (V2NIMSearchStrategy strategy : values()) {
            if (strategy.getValue() == value) {
                return strategy;
            }
        }
        // Unmatched codes default to FTS rather than to the first declared constant. A value such
        // as 2 therefore selects full-text search, with its whole-token matching rules.
        return V2NIM_SEARCH_STRATEGY_FTS;
    }

    public final int getValue() {
        return value;
    }

}
