/*
 * Carries a search over server members under service 24 command 92, as one caller-built property
 * table. Nothing is added here: packRequest writes the table as the sole unit and logs it.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 检索服务器成员（24/92）
 */
public class QChatSearchServerMemberByPageRequest extends ProtocolRequest {

    /**
     * Held by reference rather than copied, so the packed content reflects any change made to the
     * table before packRequest runs.
     */
    private final Property property;

    public QChatSearchServerMemberByPageRequest(Property property) {
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 92;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(property);
        Logger.logLine("************ QChatSearchServerMemberByPageRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ QChatSearchServerMemberByPageRequest end ****************");
        return packetWriter;
    }
}
