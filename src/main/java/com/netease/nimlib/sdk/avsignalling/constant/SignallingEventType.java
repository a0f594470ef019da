package com.netease.nimlib.sdk.avsignalling.constant;

/**
 * 信令事件类型，值为通知包 tag 19 中 JSON 的 "type"
 */
public enum SignallingEventType {
    /**
     * 无法识别的事件
     */
    UN_KNOW(0),
    /**
     * 频道关闭
     */
    CLOSE(1),
    /**
     * 有人加入频道
     */
    JOIN(2),
    /**
     * 被邀请
     */
    INVITE(3),
    /**
     * 邀请被取消
     */
    CANCEL_INVITE(4),
    /**
     * 邀请被拒绝
     */
    REJECT(5),
    /**
     * 邀请被接受
     */
    ACCEPT(6),
    /**
     * 有人离开频道
     */
    LEAVE(7),
    /**
     * 自定义控制指令
     */
    CONTROL(8);

    private final int value;

    SignallingEventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 未知的值返回 {@link #UN_KNOW}
     */
    public static SignallingEventType typeOfValue(int value) {
        for (SignallingEventType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // The result is never null, unlike ChannelType.typeOfValue. Any value outside 0 to 8 lands
        // here, alongside 0 itself.
        return UN_KNOW;
    }
}
