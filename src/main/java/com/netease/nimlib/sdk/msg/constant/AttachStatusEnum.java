/*
 * Transfer states of an attachment, each with a fixed integer code from 0 to 4.
 */
package com.netease.nimlib.sdk.msg.constant;

/**
 * 附件传输状态（旧版）
 */
public enum AttachStatusEnum {
    /**
     * 未传输
     */
    def(0),

    /**
     * 传输中
     */
    transferring(1),

    /**
     * 传输完成
     */
    transferred(2),

    /**
     * 传输失败
     */
    fail(3),

    /**
     * 已取消
     */
    cancel(4);

    private final int value;

    AttachStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按数值查找，未知值返回 null
     */
    public static AttachStatusEnum typeOfValue(int value) {
        // Linear scan over values(). For example, 3 gives fail, while 5 gives null, so callers
        // must check the result before using it.
        for (AttachStatusEnum item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
