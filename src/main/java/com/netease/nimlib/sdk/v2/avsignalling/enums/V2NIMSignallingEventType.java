/*
 * Pairs each real-time signalling event kind with an integer code from 0 to 9, and converts a code
 * back to its constant. The lookup uses the stored code, not the declaration order, so moving a
 * constant does not change how it is decoded.
 */
package com.netease.nimlib.sdk.v2.avsignalling.enums;

/**
 * 实时信令事件类型
 */
public enum V2NIMSignallingEventType {
    /**
     * 未知事件
     */
    V2NIM_SIGNALLING_EVENT_TYPE_UNKNOWN(0),
    /**
     * 关闭频道通知
     */
    V2NIM_SIGNALLING_EVENT_TYPE_CLOSE(1),
    /**
     * 有人加入频道
     */
    V2NIM_SIGNALLING_EVENT_TYPE_JOIN(2),
    /**
     * 邀请加入频道
     */
    V2NIM_SIGNALLING_EVENT_TYPE_INVITE(3),
    /**
     * 取消邀请
     */
    V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE(4),
    /**
     * 拒绝
     */
    V2NIM_SIGNALLING_EVENT_TYPE_REJECT(5),
    /**
     * 接听
     */
    V2NIM_SIGNALLING_EVENT_TYPE_ACCEPT(6),
    /**
     * 离开频道
     */
    V2NIM_SIGNALLING_EVENT_TYPE_LEAVE(7),
    /**
     * 自定义的控制信令
     */
    V2NIM_SIGNALLING_EVENT_TYPE_CONTROL(8),
    /**
     * 踢出频道
     */
    V2NIM_SIGNALLING_EVENT_TYPE_KICK(9),

    ;

    private final int value;

    V2NIMSignallingEventType(int value) {
        this.value = value;
    }

    /**
     * typeOfValue(0) yields UNKNOWN, but any code outside 0 to 9, such as 10 or -1, returns null,
     * so callers must handle null separately from UNKNOWN.
     */
    public static V2NIMSignallingEventType typeOfValue(int value) {
        for (V2NIMSignallingEventType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

    /**
     * Returns the code given in the constant's declaration, which is the same number typeOfValue
     * matches against.
     */
    public int getValue() {
        return value;
    }
}
