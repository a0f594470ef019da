/*
 * Writes a caller-built location Property as the only field of a chatroom request body, then logs
 * it under this request's service and command ids.
 */
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 更新自己在聊天室中的坐标（命令 33）：包体为调用方构造的 Property
 */
public class UpdateLocationRequest extends RoomRequest {
    /**
     * Written exactly as given; building its keys is the caller's job, and the constructor does no
     * checks.
     */
    private final Property property;

    public UpdateLocationRequest(Property property) {
        this.property = property;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packet = new PacketWriter();
        packet.putProperty(property);
        Logger.logProperty(getServiceId(), getCommandId(), "property", property);
        return packet;
    }

    @Override
    public byte getCommandId() {
        return 33;
    }
}
