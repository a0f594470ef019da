/*
 * Creates a server by writing the caller's property table and then an encoded anti-spam
 * configuration. The configuration is converted by QChatProtocolTransfer only when packRequest
 * runs.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.dispatch.QChatProtocolTransfer;
import com.netease.nimlib.sdk.qchat.model.QChatAntiSpamConfig;

/**
 * 创建服务器（24/31）
 */
public class QChatCreateServerRequest extends ProtocolRequest {

    /**
     * Kept in its model form. It is turned into wire form only inside packRequest, so the encoding
     * reflects the object's state at packing time.
     */
    private final QChatAntiSpamConfig antiSpamConfig;

    private final Property property;

    public QChatCreateServerRequest(QChatAntiSpamConfig antiSpamConfig, Property property) {
        this.antiSpamConfig = antiSpamConfig;
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 31;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(property);
        // Written after the server property table; the two body elements are told apart by this
        // order.
        packetWriter.put(QChatProtocolTransfer.encodeAntiSpamConfig(antiSpamConfig));
        Logger.logLine("************ QChatCreateServerRequest begin ****************");
        // The log shows the model object, not its encoded form.
        Logger.logRequest(getServiceId(), getCommandId(), "antiSpamConfig", antiSpamConfig);
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ QChatCreateServerRequest end ****************");
        return packetWriter;
    }
}
