/*
 * Maps the date sort order used in text message search to an integer code, 0 for descending and 1
 * for ascending, and back.
 */
package com.netease.nimlib.sdk.msg.model;

/**
 * 文本消息检索中检索日期的排序方式
 */
public enum SearchOrderEnum {

    /**
     * 降序
     */
    DESC(0),

    /**
     * 升序
     */
    ASC(1);

    private int value;

    SearchOrderEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any code other than 0 or 1 yields null, so callers must handle a null result.
     */
    public static SearchOrderEnum typeOfValue(int value) {
        for (SearchOrderEnum type : SearchOrderEnum.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
