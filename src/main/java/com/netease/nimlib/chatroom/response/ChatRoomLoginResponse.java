/*
 * Decodes the enter-chatroom reply into an EnterResultImpl that combines room info, the caller's
 * own member record and optional CDN settings. unpack reads the properties in order and builds the
 * models. It fills in a missing member room id from the room and logs the two required properties
 * when a header is present.
 */
package com.netease.nimlib.chatroom.response;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.v2.chatroom.model.ChatroomInfoImpl;
import com.netease.nimlib.v2.chatroom.model.EnterResultImpl;
import com.netease.nimlib.v2.chatroom.model.MemberImpl;

/**
 * 进入聊天室的回包（命令 12）：包体依次为聊天室信息、自己的成员信息、CDN 配置（可无），各为一个 Property。
 * 失败的回包没有包体，结果码在包头中。
 */
@ResponseInfo(serviceId = {13, 36}, commandId = "12")
public class ChatRoomLoginResponse extends ChatroomResponse {

    private EnterResultImpl enterData;

    private Property cdnInfo;

    @Override
    public PacketReader unpack(PacketReader reader) throws Exception {
        Property roomInfo = reader.readProperty();
        Property member = reader.readProperty();
        // The CDN property is optional and comes last, so it is read only while bytes remain;
        // otherwise cdnInfo stays null.
        if (reader.remaining() > 0) {
            cdnInfo = reader.readProperty();
        }
        MemberImpl selfMember = MemberImpl.fromPacket(member);
        ChatroomInfoImpl chatroom = ChatroomInfoImpl.fromPacket(roomInfo);
        // The member property may lack a room id; copying the room's id makes sure selfMember
        // names the room it was returned with.
        if (selfMember.getRoomId() == null) {
            selfMember.setRoomId(chatroom.getRoomId());
        }
        enterData = new EnterResultImpl(chatroom, selfMember, cdnInfo);
        Packet packet = getPacket();
        if (packet != null) {
            Logger.logResponseProperty(packet.getSerialId(), packet.getServiceId(), packet.getCommandId(), "roomInfo", roomInfo);
            Logger.logResponseProperty(packet.getSerialId(), packet.getServiceId(), packet.getCommandId(), "member", member);
        }
        // No reader is handed back; the results stay in fields and are read through the getters.
        return null;
    }

    /**
     * 进入成功时的结果；失败的回包为 null
     */
    public EnterResultImpl getEnterData() {
        return enterData;
    }

    // Returns the same object as getEnterData.
    public EnterResultImpl getEnterResult() {
        return enterData;
    }

    /**
     * 回包中的 CDN 配置，没有时为 null
     */
    public Property getPacketReader() {
        return cdnInfo;
    }
}
