/*
 * Forwards a property table built by the caller for a paged query of messages that mention the
 * current user, and logs it.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 分页查询频道内@自己的消息（24/98）
 */
public class QChatGetMentionedMeMessagesRequest extends ProtocolRequest {

    /**
     * No paging defaults are added here; any page size or anchor must already be in the table.
     */
    private final Property property;

    public QChatGetMentionedMeMessagesRequest(Property property) {
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 98;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(property);
        Logger.logLine("************ QChatGetMentionedMeMessagesRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ QChatGetMentionedMeMessagesRequest end ****************");
        return packetWriter;
    }
}
