/*
 * Ways of combining several keywords, with fixed int codes 0 and 1, which typeOfValue maps back to
 * constants.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * 多个关键字的匹配方式
 */
public enum V2NIMSearchKeywordMathType {
    /**
     * 任一关键字匹配
     */
    V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR(0),

    /**
     * 所有关键字都匹配
     */
    V2NIM_SEARCH_KEYWORD_MATH_TYPE_ADD(1);

    private final int value;

    V2NIMSearchKeywordMathType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按数值查找，未知值返回 null
     */
    public static V2NIMSearchKeywordMathType typeOfValue(int value) {
        // values() returns a fresh array on each call, and the scan compares codes. For example,
        // typeOfValue(1) gives V2NIM_SEARCH_KEYWORD_MATH_TYPE_ADD and typeOfValue(2) gives null.
        for (V2NIMSearchKeywordMathType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
