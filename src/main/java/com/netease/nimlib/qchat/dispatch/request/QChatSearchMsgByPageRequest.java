/*
 * Sends a caller-built property table for a paged message search as service 24 command 94. No
 * field is added or checked here; the table goes out as the single payload unit and is logged, so
 * every search condition and paging value must already be in it.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 分页检索消息（24/94）
 */
public class QChatSearchMsgByPageRequest extends ProtocolRequest {

    private final Property property;

    public QChatSearchMsgByPageRequest(Property property) {
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 94;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(property);
        Logger.logLine("************ QChatSearchMsgByPageRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ QChatSearchMsgByPageRequest end ****************");
        return packetWriter;
    }
}
