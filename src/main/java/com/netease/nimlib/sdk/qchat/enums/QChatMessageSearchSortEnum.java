/*
 * Holds the only sort order for message search results, creation time, with code 1. typeOfValue
 * returns CreateTime for 1 and null for every other code, since this is the only constant.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 消息检索结果的排序方式
 */
public enum QChatMessageSearchSortEnum {

    /**
     * 按创建时间
     */
    CreateTime(1);

    private final int value;

    QChatMessageSearchSortEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatMessageSearchSortEnum typeOfValue(int value) {
        for (QChatMessageSearchSortEnum type : QChatMessageSearchSortEnum.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
