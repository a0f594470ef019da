/*
 * Wraps a caller-built property table that asks for a page of a server's muted members, sent as
 * service 25 command 16. The class adds no fields of its own: the table is written as is and
 * logged, so the paging values and the scope must already be encoded in it by the caller.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 分页查询服务器的禁言成员（与频道禁言成员同一命令，范围由属性表区分）（25/16）
 */
public class QChatGetServerMuteMemberByPageRequest extends ProtocolRequest {

    private final Property property;

    public QChatGetServerMuteMemberByPageRequest(Property property) {
        this.property = property;
    }

    @Override
    public byte getServiceId() {
        return 25;
    }

    @Override
    public byte getCommandId() {
        return 16;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.put(property);
        Logger.logLine("************ QChatGetServerMuteMemberByPageRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "property", property);
        Logger.logLine("************ QChatGetServerMuteMemberByPageRequest end ****************");
        return packetWriter;
    }
}
