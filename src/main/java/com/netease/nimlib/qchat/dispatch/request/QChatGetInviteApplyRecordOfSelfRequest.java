/*
 * Forwards a caller-built property table to fetch the current user's invitation and application
 * records, and logs it.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 查询自己的邀请申请记录（24/125）
 */
public class QChatGetInviteApplyRecordOfSelfRequest extends ProtocolRequest {

    /**
     * Every filter and paging field comes from the caller; nothing is added or checked before
     * sending.
     */
    private final Property property;

    public QChatGetInviteApplyRecordOfSelfRequest(Property property) {
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 125;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(property);
        Logger.logLine("************ QChatGetInviteApplyRecordOfSelfRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ QChatGetInviteApplyRecordOfSelfRequest end ****************");
        return packetWriter;
    }
}
