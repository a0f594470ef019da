/*
 * Holds one helper that returns 0 as the default header tag.
 */
package com.netease.nimlib.chatroom;

/**
 * 聊天室协议的常用值
 */
public class ChatRoomUtils {

    /**
     * 聊天室请求包头的默认标记：不带压缩等标志位
     */
    public static byte getDefaultTag() {
        return 0;
    }
}
