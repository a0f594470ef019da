/*
 * Gives the two queue permission modes their codes, 0 for ANY and 1 for MANAGER, with lookup in
 * both directions.
 */
package com.netease.nimlib.sdk.v2.chatroom.enums;

/**
 * 聊天室队列权限变更模式
 * <p>
 * 当聊天室队列为管理员模式时，只有管理员可更新队列
 * <p>
 * 当聊天室队列为非管理员模式时，只要是有权限的人均可更新队列，任何人均可扩容缩容
 */
public enum V2NIMChatroomQueueLevelMode {
    /**
     * 非管理员模式
     */
    V2NIM_CHATROOM_QUEUE_LEVEL_MODE_ANY(0),
    /**
     * 管理员模式
     */
    V2NIM_CHATROOM_QUEUE_LEVEL_MODE_MANAGER(1),
    ;

    private int value;

    V2NIMChatroomQueueLevelMode(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static V2NIMChatroomQueueLevelMode typeOfValue(int v) {
        for (V2NIMChatroomQueueLevelMode p : V2NIMChatroomQueueLevelMode.values()) {
            if (p.value == v) {
                return p;
            }
        }
        // Only 0 and 1 match; any other code returns null, not ANY.
        return null;
    }
}
