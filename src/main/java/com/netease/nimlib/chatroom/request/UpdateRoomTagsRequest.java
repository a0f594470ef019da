/*
 * Writes a caller-built tags Property as the only field of a chatroom request body and logs it
 * with this request's service and command ids.
 */
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 更新自己的标签（命令 15）：包体为调用方构造的 Property
 */
public class UpdateRoomTagsRequest extends RoomRequest {
    /**
     * Written unchanged by packRequest; the constructor does no validation.
     */
    private final Property property;

    public UpdateRoomTagsRequest(Property property) {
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
        return 15;
    }
}
