/*
 * Quick comment operations with fixed int codes 1 and 2, which typeOfValue maps back to constants.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * 快捷评论的操作类型
 */
public enum V2NIMMessageQuickCommentType {
    /** 添加评论 */
    V2NIM_QUICK_COMMENT_STATE_ADD(1),
    /** 删除评论 */
    V2NIM_QUICK_COMMENT_STATE_REMOVE(2);

    private final int value;

    V2NIMMessageQuickCommentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按数值查找，未知值返回 null
     */
    public static V2NIMMessageQuickCommentType typeOfValue(int value) {
        // Linear scan over values(). For example, typeOfValue(2) returns
        // V2NIM_QUICK_COMMENT_STATE_REMOVE, while 0 or 3 match nothing and fall through to null.
        for (V2NIMMessageQuickCommentType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Unknown codes are not an error here, so callers must check for null.
        return null;
    }
}
