/*
 * Maps each channel type to its integer code and back.
 */
package com.netease.nimlib.sdk.avsignalling.constant;

/**
 * 频道类型，值与协议中的频道类型字段（tag 1）相同
 */
public enum ChannelType {
    /**
     * 音频频道
     */
    AUDIO(1),
    /**
     * 视频频道
     */
    VIDEO(2),
    /**
     * 自定义频道
     */
    CUSTOM(3);

    private final int value;

    ChannelType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 未知的值返回 null
     */
    public static ChannelType typeOfValue(int value) {
        for (ChannelType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
