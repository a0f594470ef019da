/*
 * Ways a message can be revoked, coded 0 to 5, with separate one-way and two-way constants for
 * each session kind.
 */
package com.netease.nimlib.sdk.msg.constant;

/**
 * 撤回类型（旧版）
 */
public enum RevokeType {
    /**
     * 未定义
     */
    undefined(0),

    /**
     * 单聊双向撤回
     */
    P2P_DELETE_MSG(1),

    /**
     * 群聊双向撤回
     */
    TEAM_DELETE_MSG(2),

    /**
     * 超大群双向撤回
     */
    SUPER_TEAM_DELETE_MSG(3),

    /**
     * 单聊单向撤回
     */
    P2P_ONE_WAY_DELETE_MSG(4),

    /**
     * 群聊单向撤回
     */
    TEAM_ONE_WAY_DELETE_MSG(5);

    private final int value;

    RevokeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按数值查找，未知值返回 null
     */
    public static RevokeType typeOfValue(int value) {
        // For example, 4 gives P2P_ONE_WAY_DELETE_MSG, while 6 gives null rather than undefined;
        // only code 0 maps to undefined.
        for (RevokeType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
