/*
 * Resends a chatroom message session as a retry through the chatroom manager, reusing the
 * session's own property so the session packs the retry mark.
 */
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.biz.task.TaskConfig;
import com.netease.nimlib.v2.chatroom.ChatRoomManager;
import com.netease.nimlib.chatroom.ChatRoomRoutedPacket;

public class RetryRoomTalkRequest extends ChatRoomRoutedPacket {

    private Property property;

    public RetryRoomTalkRequest(String roomId, ChatRoomSession session, TaskConfig config) {
        super(roomId, session, config);
        // Keeps the session's Property reference rather than a copy, so the edit in onExecute
        // reaches the session's body.
        this.property = session.getProperty();
    }

    @Override
    protected boolean onExecute() {
        // Written before sending so the next packing carries it. Resetting the serial id keeps the
        // resend from reusing the earlier attempt's id. Returns true once handed to the manager.
        property.putInt(5, 1); // 重试发消息标记
        request.getHeader().resetSerialId();
        ChatRoomManager.getInstance().send(this, config);
        return true;
    }
}
