/*
 * Sends a property table prepared elsewhere to fetch a server's invitation and application
 * records, then logs it. This class writes no tags of its own.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 查询服务器的邀请申请记录（24/124）
 */
public class QChatGetInviteApplyRecordOfServerRequest extends ProtocolRequest {

    /**
     * Read only inside packRequest, so the caller must finish filling it before the request is
     * packed.
     */
    private final Property property;

    public QChatGetInviteApplyRecordOfServerRequest(Property property) {
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 124;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(property);
        Logger.logLine("************ QChatGetInviteApplyRecordOfServerRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ QChatGetInviteApplyRecordOfServerRequest end ****************");
        return packetWriter;
    }
}
