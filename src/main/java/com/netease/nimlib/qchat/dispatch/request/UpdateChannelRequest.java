/*
 * Packs the channel update request (24/50) from a property table built by the caller and an
 * anti-spam config. The table goes into the PacketWriter first and the encoded config second, and
 * both are then logged.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.dispatch.QChatProtocolTransfer;
import com.netease.nimlib.sdk.qchat.model.QChatAntiSpamConfig;

/**
 * 修改频道（24/50）
 */
public class UpdateChannelRequest extends ProtocolRequest {

    /**
     * This is passed as-is to QChatProtocolTransfer.encodeAntiSpamConfig, which decides how a null
     * config is encoded.
     */
    private final QChatAntiSpamConfig antiSpamConfig;

    private final Property property;

    public UpdateChannelRequest(QChatAntiSpamConfig antiSpamConfig, Property property) {
        this.antiSpamConfig = antiSpamConfig;
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 50;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(property);
        // The encoded config comes after the property table. Swapping these two puts would change
        // the order of the packet's parts.
        packetWriter.put(QChatProtocolTransfer.encodeAntiSpamConfig(antiSpamConfig));
        Logger.logLine("************ UpdateChannelRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "antiSpamConfig", antiSpamConfig);
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ UpdateChannelRequest end ****************");
        return packetWriter;
    }
}
