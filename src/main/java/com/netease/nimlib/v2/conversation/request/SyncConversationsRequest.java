/*
 * Builds the conversation sync request. The constructor stores the given timestamp as tag 1, and
 * packRequest writes that single-tag map and logs it under service 28, command 19.
 */
package com.netease.nimlib.v2.conversation.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class SyncConversationsRequest extends ProtocolRequest {

    private final Property properties;

    public SyncConversationsRequest(long timestamp) {
        properties = new Property();

        // The timestamp is sent as given, with no check, so zero or negative values reach the
        // packet unchanged.
        properties.put(1, timestamp);
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        writer.put(properties);
        Logger.logProtocolLine("************ V2SyncConversationRequest begin ****************");
        Logger.logProtocolProperty(getServiceId(), getCommandId(), "property", properties);
        Logger.logProtocolLine("************ V2SyncConversationRequest end ****************");
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 28;
    }

    @Override
    public byte getCommandId() {
        return 19;
    }
}
