/*
 * Sends a caller-built Property unchanged as the request body and logs it between begin and end
 * markers. The caller decides which keys it holds.
 */
package com.netease.nimlib.chatroom.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 拉取带标签的消息列表
 */
public class GetMessagesByTagsRequest extends RoomRequest {
    /**
     * Final and set once, so each call to packRequest writes the same property object.
     */
    private final Property property;

    public GetMessagesByTagsRequest(Property property) {
        super();
        this.property = property;
    }

    @Override
    public PacketWriter packRequest() {
        // Nothing is added or checked here; the body is exactly what the constructor received.
        PacketWriter packet = new PacketWriter();
        packet.putProperty(property);

        Logger.logLine("************ GetMessagesByTagsRequest begin ****************");
        Logger.logProperty(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ GetMessagesByTagsRequest end ****************");

        return packet;
    }

    @Override
    public byte getCommandId() {
        return 36;
    }
}
