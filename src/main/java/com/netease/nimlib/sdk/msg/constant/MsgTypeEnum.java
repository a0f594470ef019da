/*
 * Message types with integer codes that are not contiguous: 0 to 7, then 10 to 12, plus -1 for
 * undefined and 100 for custom.
 */
package com.netease.nimlib.sdk.msg.constant;

/**
 * 消息类型（旧版），值与 V2NIMMessageType 一致
 */
public enum MsgTypeEnum {
    /**
     * 未定义
     */
    undef(-1),

    /**
     * 文本
     */
    text(0),

    /**
     * 图片
     */
    image(1),

    /**
     * 语音
     */
    audio(2),

    /**
     * 视频
     */
    video(3),

    /**
     * 位置
     */
    location(4),

    /**
     * 通知
     */
    notification(5),

    /**
     * 文件
     */
    file(6),

    /**
     * 音视频通话
     */
    avchat(7),

    /**
     * 提醒
     */
    tip(10),

    /**
     * 机器人
     */
    robot(11),

    /**
     * 话单
     */
    nrtc_netcall(12),

    /**
     * 自定义
     */
    custom(100);

    private final int value;

    MsgTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按数值查找，未知值返回 null
     */
    public static MsgTypeEnum typeOfValue(int value) {
        // Returns null for codes with no constant, such as 8 or 99. This differs from -1, which
        // maps to undef rather than null.
        for (MsgTypeEnum item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
