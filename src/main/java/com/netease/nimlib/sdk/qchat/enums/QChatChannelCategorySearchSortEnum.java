package com.netease.nimlib.sdk.qchat.enums;

/**
 * Sort keys for channel category search mapped to integer codes, 0 for creation time and 1 for
 * reorder weight. typeOfValue reverses the mapping and returns null for any other code.
 */
public enum QChatChannelCategorySearchSortEnum {

    /**
     * 创建时间
     */
    CreateTime(0),

    /**
     * 排序权重
     */
    ReorderWeight(1);

    private final int value;

    QChatChannelCategorySearchSortEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static QChatChannelCategorySearchSortEnum typeOfValue(int value) {
        for (QChatChannelCategorySearchSortEnum type : QChatChannelCategorySearchSortEnum.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
