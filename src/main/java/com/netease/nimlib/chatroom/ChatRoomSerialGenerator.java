/*
 * Hands out chat room request serials from one process-wide counter.
 */
package com.netease.nimlib.chatroom;

/**
 * 聊天室连接上请求的序列号：与主连接的序列号分开计数，回包在各聊天室自己的队列中按它配对。跳过 0。
 */
public class ChatRoomSerialGenerator {

    private static short serial = 0;

    public static synchronized short next() {
        serial++;
        // The short wraps from 32767 to -32768 and counts up through -1; 0 is then stepped over to
        // 1.
        if (serial == 0) {
            serial++;
        }
        return serial;
    }
}
