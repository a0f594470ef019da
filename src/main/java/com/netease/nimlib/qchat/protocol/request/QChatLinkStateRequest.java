/*
 * Reports whether the app is in the background, for service 24, command 7. On every call
 * packRequest builds a fresh property table from the two constructor values and writes it as the
 * body.
 */
package com.netease.nimlib.qchat.protocol.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 上报应用前后台状态：属性表 tag 1 是否在后台，2 保留（24/7）
 */
public class QChatLinkStateRequest extends ProtocolRequest {

    private final boolean background;

    private final int reserved;

    public QChatLinkStateRequest(boolean background, int reserved) {
        this.background = background;
        this.reserved = reserved;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 7;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property property = new Property();
        // The boolean goes out as an int: true becomes 1 and false becomes 0.
        property.put(1, background ? 1 : 0);
        // Written unchanged, including 0 or negative values; no range check is made.
        property.put(2, reserved);
        packetWriter.put(property);
        Logger.logLine("************ QChatLinkStateRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "background", background);
        Logger.logRequest(getServiceId(), getCommandId(), "reserved", reserved);
        Logger.logLine("************ QChatLinkStateRequest end ****************");
        return packetWriter;
    }
}
