/*
 * Kinds of chat room queue change, with integer codes 0 to 6. Unlike most code enums here, it has
 * no lookup from a code back to a constant.
 */
package com.netease.nimlib.sdk.msg.constant;

/**
 * 聊天室队列变更类型（V1）；通知中以常量名下发
 */
public enum ChatRoomQueueChangeType {
    /** 未定义 */
    undefined(0),
    /** 新增元素 */
    OFFER(1),
    /** 取出元素 */
    POLL(2),
    /** 清空队列 */
    DROP(3),
    /** 部分清理 */
    PARTCLEAR(4),
    /** 批量更新 */
    BATCH_UPDATE(5),
    /** 批量新增 */
    BATCH_OFFER(6);

    private final int value;

    ChatRoomQueueChangeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
