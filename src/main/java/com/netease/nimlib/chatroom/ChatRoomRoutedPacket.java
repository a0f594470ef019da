/*
 * A task that stores the id of the chat room it belongs to, alongside the request and config
 * passed to the base task.
 */
package com.netease.nimlib.chatroom;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.biz.task.TaskConfig;

/**
 * 发往某个聊天室的任务：带有房间号，按房间号找到发送它的聊天室
 */
public class ChatRoomRoutedPacket extends BaseTask {

    private final String roomId;

    public ChatRoomRoutedPacket(String roomId, ProtocolRequest request, TaskConfig config) {
        super(request, config);
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
