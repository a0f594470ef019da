/*
 * Sort orders for server search results: reorder weight is 0, creation time is 1 and total members
 * is 2. Because 0 is a real constant, typeOfValue(0) yields ReorderWeight, and only codes outside
 * 0 to 2 give null.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 服务器检索结果的排序方式
 */
public enum QChatServerSearchSortEnum {

    /**
     * 按自定义排序权重
     */
    ReorderWeight(0),

    /**
     * 按创建时间
     */
    CreateTime(1),

    /**
     * 按成员数
     */
    TotalMember(2);

    private final int value;

    QChatServerSearchSortEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatServerSearchSortEnum typeOfValue(int value) {
        for (QChatServerSearchSortEnum type : QChatServerSearchSortEnum.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
