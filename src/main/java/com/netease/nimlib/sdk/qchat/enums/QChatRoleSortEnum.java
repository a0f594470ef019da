/*
 * Role sort keys coded 1 for creation time and 2 for priority. Unlike the channel category sort,
 * these codes start at 1, and typeOfValue returns null for 0 or any other unmatched code.
 */
package com.netease.nimlib.sdk.qchat.enums;

public enum QChatRoleSortEnum {

    /**
     * 创建时间
     */
    CreateTime(1),

    /**
     * 优先级
     */
    Priority(2);

    private final int value;

    QChatRoleSortEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static QChatRoleSortEnum typeOfValue(int value) {
        for (QChatRoleSortEnum type : QChatRoleSortEnum.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
