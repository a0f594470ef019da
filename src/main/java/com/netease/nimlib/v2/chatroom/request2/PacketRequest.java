/*
 * A chat room request built from a session, which sets one property on the session's packet just
 * before it is sent.
 */
package com.netease.nimlib.v2.chatroom.request2;

import com.netease.nimlib.biz.task.TaskConfig;
import com.netease.nimlib.chatroom.request.ChatRoomSession;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.v2.chatroom.ChatroomCore;

public class PacketRequest extends ChatRoomRequest {

    private Property packet;

    public PacketRequest(ChatroomCore chatRoom, ChatRoomSession session, TaskConfig taskConfig) {
        // The session itself serves as the protocol request, and its property object is kept for
        // the send step.
        super(chatRoom, session, taskConfig);
        packet = session.getProperty();
    }

    @Override
    protected boolean onExecute() {
        // The packet is changed at execute time, not in the constructor, so every execution writes
        // the value again right before the base send.
        packet.put(5, 1);
        return super.onExecute();
    }
}
