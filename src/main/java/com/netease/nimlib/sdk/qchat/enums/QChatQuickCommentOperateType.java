/*
 * Says whether a quick comment operation adds (1) or removes (2) a comment. getValue gives the
 * code, and typeOfValue scans the two constants and returns null for any other code.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 快捷评论的操作
 */
public enum QChatQuickCommentOperateType {

    /**
     * 添加
     */
    ADD(1),

    /**
     * 删除
     */
    REMOVE(2);

    private final int value;

    QChatQuickCommentOperateType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatQuickCommentOperateType typeOfValue(int value) {
        for (QChatQuickCommentOperateType type : QChatQuickCommentOperateType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
