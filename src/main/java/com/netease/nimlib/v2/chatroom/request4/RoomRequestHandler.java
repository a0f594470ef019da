/*
 * Runs chatroom requests on BaseEngine with a ChatroomPacketHandler. After the base class parses a
 * raw packet, it stamps the response header with the room id of the ChatroomCore this engine was
 * built for.
 */
package com.netease.nimlib.v2.chatroom.request4;

import com.netease.nimlib.biz.core.BaseEngine;
import com.netease.nimlib.biz.core.QChatCoreContract;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.chatroom.handler.ChatroomPacketHandler;
import com.netease.nimlib.thread.executor.TaskExecutor;
import com.netease.nimlib.v2.chatroom.ChatroomCore;

public class RoomRequestHandler extends BaseEngine {

    private final ChatroomCore request;

    public RoomRequestHandler(ChatroomCore request, TaskExecutor executor, QChatCoreContract contract) {
        super(new ChatroomPacketHandler(), executor, contract);
        this.request = request;
    }

    @Override
    protected BaseResponse parseResponse(BaseResponse.RawResponse packet) {
        // A null result from base parsing is returned unchanged. The room id is read at parse
        // time, so it reflects the core's current room.
        BaseResponse response = super.parseResponse(packet);
        if (response != null) {
            response.getHeader().setRoomTag(request.getRoomId());
        }
        return response;
    }
}
