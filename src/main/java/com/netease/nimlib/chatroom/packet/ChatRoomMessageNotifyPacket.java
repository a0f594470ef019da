/*
 * Decodes one message property from the body and logs it under the key "message" with the packet's
 * serial, service and command ids.
 */
package com.netease.nimlib.chatroom.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.chatroom.response.ChatroomResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 服务器推送的聊天室消息（命令 7，紧随发消息的命令 6，同圈组的发消息 24/10 与新消息通知 24/11）：
 * 包体为一条消息的 Property，tag 见 {@link com.netease.nimlib.chatroom.ChatRoomMsgCache}。
 * 通知类消息（成员进出、角色、禁言、撤回、队列变化等）也经由它到达。
 */
@ResponseInfo(serviceId = {13, 36}, commandId = "7")
public class ChatRoomMessageNotifyPacket extends ChatroomResponse {

    private Property message;

    @Override
    public PacketReader unpack(PacketReader reader) throws Exception {
        // Unlike the list packets, this field has no empty default, so getMessage returns null
        // until unpack runs.
        message = reader.readProperty();
        Packet packet = getPacket();
        // Logging needs an attached packet; without one the property is still stored.
        if (packet != null) {
            Logger.logResponseProperty(packet.getSerialId(), packet.getServiceId(), packet.getCommandId(), "message", message);
        }
        return null;
    }

    public Property getMessage() {
        return message;
    }
}
