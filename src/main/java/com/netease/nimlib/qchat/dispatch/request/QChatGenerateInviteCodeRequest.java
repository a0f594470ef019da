/*
 * Sends a caller-built property table asking the server to generate an invite code, then logs it.
 * No tags are set or checked in this class.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 生成服务器邀请码（24/122）
 */
public class QChatGenerateInviteCodeRequest extends ProtocolRequest {

    /**
     * Passed through unchanged and read only at packing time.
     */
    private final Property property;

    public QChatGenerateInviteCodeRequest(Property property) {
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 122;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(property);
        Logger.logLine("************ QChatGenerateInviteCodeRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ QChatGenerateInviteCodeRequest end ****************");
        return packetWriter;
    }
}
