/*
 * Session kinds with integer codes -1, 0, 1, 5 and 10002. This type is the session parameter of
 * the LuceneService searches.
 */
package com.netease.nimlib.sdk.msg.constant;

/**
 * 会话类型（旧版）
 */
public enum SessionTypeEnum {
    /**
     * 无
     */
    None(-1),

    /**
     * 单聊
     */
    P2P(0),

    /**
     * 群聊
     */
    Team(1),

    /**
     * 超大群
     */
    SUPER_TEAM(5),

    /**
     * 圈组
     */
    QChat(10002);

    private final int value;

    SessionTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按数值查找，未知值返回 null
     */
    public static SessionTypeEnum typeOfValue(int value) {
        // Codes that are not listed, such as 2, return null; None is returned only for -1.
        for (SessionTypeEnum item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
