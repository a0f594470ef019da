/*
 * Keeps the single Property from a send-message reply so callers can read server-assigned fields
 * through getProperty.
 */
package com.netease.nimlib.chatroom.response;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 服务器对发出的聊天室消息（命令 6，请求见 {@link com.netease.nimlib.chatroom.request.ChatRoomSession}）的回复：
 * 成功时包体为一个 Property，20 为服务器记下的消息时间；失败时只有结果码
 */
@ResponseInfo(serviceId = {13, 36}, commandId = "6")
public class ChatRoomSendMessageResponse extends ChatroomResponse {

    private Property property;

    @Override
    public PacketReader unpack(PacketReader reader) throws Exception {
        // Read every time; what ends up here for a failure reply with no body depends on how the
        // reader handles an empty body.
        property = reader.readProperty();
        return null;
    }

    public Property getProperty() {
        return property;
    }
}
