/*
 * Builds a paged query for a server's members as one property table: tag 1 the server ID, tag 2
 * the time tag that marks where the page starts, and tag 3 an optional count. The constructor only
 * stores the values, and packRequest writes the table and then logs each field.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 分页查询服务器成员：属性表 tag 1 服务器 ID，2 起始时间，3 条数（24/47）
 */
public class QChatGetServerMembersByPageRequest extends ProtocolRequest {

    private final long serverId;

    private final long timeTag;

    /**
     * Boxed so that null can mean no count; in that case tag 3 is left out of the table entirely
     * rather than written as zero.
     */
    private final Integer limit;

    public QChatGetServerMembersByPageRequest(long serverId, long timeTag, Integer limit) {
        this.serverId = serverId;
        this.timeTag = timeTag;
        this.limit = limit;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 47;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property property = new Property();
        property.put(1, serverId);
        property.put(2, timeTag);
        if (limit != null) {
            property.put(3, limit);
        }
        packetWriter.put(property);
        Logger.logLine("************ QChatGetServerMembersByPageRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "serverId", serverId);
        Logger.logRequest(getServiceId(), getCommandId(), "timeTag", timeTag);
        // The limit is logged even when null, so the log shows null while the packet simply has no
        // tag 3.
        Logger.logRequest(getServiceId(), getCommandId(), "limit", limit);
        Logger.logLine("************ QChatGetServerMembersByPageRequest end ****************");
        return packetWriter;
    }
}
