/*
 * Lists the kinds of change a chatroom queue notification reports, with codes 0 to 6, where 0 is
 * UNKNOWN. getValue gives the code, and typeOfValue maps a code back to a constant.
 */
package com.netease.nimlib.sdk.v2.chatroom.enums;

/**
 * 聊天室排队变更类型
 */
public enum V2NIMChatroomQueueChangeType {
    /**
     * 未知
     */
    V2NIM_CHATROOM_QUEUE_CHANGE_TYPE_UNKNOWN(0),
    /**
     * 新增节点
     */
    V2NIM_CHATROOM_QUEUE_CHANGE_TYPE_OFFER(1),
    /**
     * 删除节点
     */
    V2NIM_CHATROOM_QUEUE_CHANGE_TYPE_POLL(2),
    /**
     * 单个清理节点
     */
    V2NIM_CHATROOM_QUEUE_CHANGE_TYPE_DROP(3),
    /**
     * 部分清理队列
     */
    V2NIM_CHATROOM_QUEUE_CHANGE_TYPE_PARTCLEAR(4),
    /**
     * 批量更新
     */
    V2NIM_CHATROOM_QUEUE_CHANGE_TYPE_BATCH_UPDATE(5),
    /**
     * 批量新增节点
     */
    V2NIM_CHATROOM_QUEUE_CHANGE_TYPE_BATCH_OFFER(6),
    ;

    private int value;

    V2NIMChatroomQueueChangeType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static V2NIMChatroomQueueChangeType typeOfValue(int v) {
        for (V2NIMChatroomQueueChangeType p : V2NIMChatroomQueueChangeType.values()) {
            if (p.value == v) {
                return p;
            }
        }
        // Unlike the other lookups here, an unmatched code falls back to UNKNOWN instead of null.
        // typeOfValue(7) and typeOfValue(-1) both return UNKNOWN, the same as an actual 0, so
        // callers cannot tell these cases apart.
        return V2NIM_CHATROOM_QUEUE_CHANGE_TYPE_UNKNOWN;
    }
}
