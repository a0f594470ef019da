/*
 * Sends a caller-built property table asking for the latest message of several channels, wrapped
 * in begin and end log lines.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 查询一组频道的最后一条消息（24/97）
 */
public class QChatGetLastMessageOfChannelsRequest extends ProtocolRequest {

    /**
     * Which channels are queried, and under what tags, is decided entirely by whoever builds this
     * table.
     */
    private final Property property;

    public QChatGetLastMessageOfChannelsRequest(Property property) {
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 97;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(property);
        Logger.logLine("************ QChatGetLastMessageOfChannelsRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ QChatGetLastMessageOfChannelsRequest end ****************");
        return packetWriter;
    }
}
