/*
 * Sends a caller-built login Property as service 24, command 2; packRequest writes it as the only
 * field and logs it.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class QChatLoginRequest extends ProtocolRequest {

    /**
     * Not copied; changes the caller makes to this Property before packRequest runs are sent.
     */
    private Property payload;

    public QChatLoginRequest(Property payload) {
        this.payload = payload;
    }

    /**
     * @param v2 是否走 V2 协议（v2 模式下经 IM 长连接发出的登录）
     */
    public QChatLoginRequest(Property payload, boolean v2) {
        // Delegates to the one-argument constructor, which stores the payload, and then passes the
        // flag to setV2Request from the base class.
        this(payload);
        setV2Request(v2);
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 2;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();

        packetWriter.put(payload);

        Logger.logLine("************ QChatLoginRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "loginProperty = ", payload);
        Logger.logLine("************ QChatLoginRequest end ****************");
        return packetWriter;
    }
}
