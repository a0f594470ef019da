/*
 * Maps the message types to integer codes, with -1 reserved for an invalid type. The codes skip 8
 * and 9 and jump from 12 to 100 for custom messages.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * 消息类型
 */
public enum V2NIMMessageType {
    /** 无效消息类型  */
    V2NIM_MESSAGE_TYPE_INVALID(-1),
    /** 文本消息  */
    V2NIM_MESSAGE_TYPE_TEXT(0),

    /** 图片消息  */
    V2NIM_MESSAGE_TYPE_IMAGE(1),
    /** 语音消息  */
    V2NIM_MESSAGE_TYPE_AUDIO(2),
    /** 视频消息  */
    V2NIM_MESSAGE_TYPE_VIDEO(3),
    /** 地理位置消息  */
    V2NIM_MESSAGE_TYPE_LOCATION(4),
    /** 通知消息  */
    V2NIM_MESSAGE_TYPE_NOTIFICATION(5),
    /** 文件消息  */
    V2NIM_MESSAGE_TYPE_FILE(6),
    /** 音视频会话信息通知消息  */
    V2NIM_MESSAGE_TYPE_AVCHAT(7),
    /** 提示消息  */
    V2NIM_MESSAGE_TYPE_TIPS(10),
    /** 机器人消息  */
    V2NIM_MESSAGE_TYPE_ROBOT(11),
    /** rtc 呼叫消息  */
    V2NIM_MESSAGE_TYPE_CALL(12),
    /** 自定义消息  */
    V2NIM_MESSAGE_TYPE_CUSTOM(100);

    private final int value;

    V2NIMMessageType(int value) {
        this.value = value;
    }

    public static V2NIMMessageType typeOfValue(int value) {
        for (V2NIMMessageType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Any unmatched code, including the gaps such as 8, 9, 13 or 99, resolves to INVALID (-1)
        // instead of null. Callers can therefore compare against INVALID rather than null-check.
        return V2NIM_MESSAGE_TYPE_INVALID;
    }


    public int getValue() {
        return value;
    }
}
