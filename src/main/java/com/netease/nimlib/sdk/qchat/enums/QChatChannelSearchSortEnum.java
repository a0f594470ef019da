/*
 * Maps the two orderings of channel search results, by reorder weight (0) and by creation time
 * (1), to their codes and back.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 频道检索结果的排序方式
 */
public enum QChatChannelSearchSortEnum {

    /**
     * 按自定义排序权重
     */
    ReorderWeight(0),

    /**
     * 按创建时间
     */
    CreateTime(1);

    private final int value;

    QChatChannelSearchSortEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatChannelSearchSortEnum typeOfValue(int value) {
        // typeOfValue(1) passes ReorderWeight (0) and returns CreateTime.
        for (QChatChannelSearchSortEnum type : QChatChannelSearchSortEnum.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
