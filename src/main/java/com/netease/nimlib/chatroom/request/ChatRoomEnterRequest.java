/*
 * Builds the enter request for command 12. The constructor stores two properties, setFlag passes
 * its choice on to setV2Request, and packRequest writes both properties and then logs each one
 * between two marker lines.
 */
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 进入聊天室（命令 12）：包体依次为登录信息与成员信息两个 Property。回包见 ChatRoomLoginResponse。
 */
public class ChatRoomEnterRequest extends RoomRequest {
    private final Property loginBody;
    private final Property memberInfo;

    public ChatRoomEnterRequest(Property loginBody, Property memberInfo) {
        this.loginBody = loginBody;
        this.memberInfo = memberInfo;
    }

    /**
     * 为 true 时按 V2 聊天室协议（服务号 36）发出
     */
    public void setFlag(boolean v2) {
        setV2Request(v2);
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packet = new PacketWriter();
        // The two puts fix the body layout: login first, member second. Reordering them changes
        // the bytes that are sent.
        packet.putProperty(loginBody);
        packet.putProperty(memberInfo);
        Logger.logLine("************ ChatRoomEnterRequest begin ****************");
        Logger.logProperty(getServiceId(), getCommandId(), "login", loginBody);
        Logger.logProperty(getServiceId(), getCommandId(), "member", memberInfo);
        Logger.logLine("************ ChatRoomEnterRequest end ****************");
        return packet;
    }

    @Override
    public byte getCommandId() {
        // The command id stays 12 whatever setFlag chose.
        return 12;
    }
}
