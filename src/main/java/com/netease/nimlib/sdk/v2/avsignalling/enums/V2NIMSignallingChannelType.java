/*
 * Maps each signalling channel kind to its integer code, 1 to 3, and back again through a lookup
 * over values().
 */
package com.netease.nimlib.sdk.v2.avsignalling.enums;

public enum V2NIMSignallingChannelType {
    /**
     * 音频
     */
    V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO(1),
    /**
     * 视频
     */
    V2NIM_SIGNALLING_CHANNEL_TYPE_VIDEO(2),
    /**
     * 自定义
     */
    V2NIM_SIGNALLING_CHANNEL_TYPE_CUSTOM(3),

    ;

    private final int value;

    V2NIMSignallingChannelType(int value) {
        this.value = value;
    }

    /**
     * Linear scan over the constants, so typeOfValue(2) gives VIDEO, while a code with no match,
     * such as 0 or 4, returns null rather than a default.
     */
    public static V2NIMSignallingChannelType typeOfValue(int value) {
        for (V2NIMSignallingChannelType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }


    public int getValue() {
        return value;
    }
}
