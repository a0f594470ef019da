/*
 * Base for chat room response handlers: it reads the room id from the response header and looks up
 * that room's core and client id through ChatRoomManager.
 */
package com.netease.nimlib.chatroom.handler;

import com.netease.nimlib.biz.core.ResponseHandler;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.v2.chatroom.ChatRoomManager;
import com.netease.nimlib.v2.chatroom.ChatroomCore;

/**
 * 聊天室回包处理器的基类：回包包头中的房间号（由收包的聊天室 core 写入）指明它属于哪个聊天室。
 */
public abstract class BasePacketHandler extends BaseHandler implements ResponseHandler {

    /**
     * 回包所属聊天室的房间号，包头中没有时为 null
     */
    protected String getRoomId(BaseResponse response) {
        return response.getHeader() == null ? null : response.getHeader().getRoomId();
    }

    /**
     * 回包所属的聊天室 core；找不到时为 null
     */
    protected ChatroomCore findChatroom(BaseResponse response) {
        return ChatRoomManager.getInstance().findByRoomId(getRoomId(response));
    }

    /**
     * 回包所属聊天室客户端的 id；找不到时为 0
     */
    protected int getInstanceId(BaseResponse response) {
        ChatroomCore core = findChatroom(response);
        // A missing core and a core whose client id is 0 both give 0.
        return core == null ? 0 : core.getRoomClientId();
    }
}
