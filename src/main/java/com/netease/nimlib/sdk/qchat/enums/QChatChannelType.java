/*
 * Maps the message, audio-video and custom channel types to the codes 0, 1 and 100 and back.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 频道类型
 */
public enum QChatChannelType {

    /**
     * 消息频道
     */
    MessageChannel(0),

    /**
     * 音视频频道
     */
    RTCChannel(1),

    /**
     * 自定义频道
     */
    CustomChannel(100);

    /**
     * Codes are not contiguous: CustomChannel has ordinal 2 but value 100, so getValue(), not
     * ordinal(), gives the code.
     */
    private final int value;

    QChatChannelType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 按值查找，未知的值返回 null
     */
    public static QChatChannelType typeOfValue(int value) {
        for (QChatChannelType type : QChatChannelType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
