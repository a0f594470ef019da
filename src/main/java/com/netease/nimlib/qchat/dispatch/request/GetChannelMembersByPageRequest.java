/*
 * Packs a paged channel-member query, service 24 and command 53, by copying fields from the
 * caller's param into a new property table at pack time. The limit is the only optional field.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelMembersByPageParam;

/**
 * 分页查询频道成员：属性表 tag 1 服务器 ID，2 频道 ID，3 起始时间，4 条数（24/53）
 */
public class GetChannelMembersByPageRequest extends ProtocolRequest {

    /**
     * Held by reference and read only when packRequest runs.
     */
    private final QChatGetChannelMembersByPageParam param;

    public GetChannelMembersByPageRequest(QChatGetChannelMembersByPageParam param) {
        this.param = param;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 53;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        // A new table on each pack, so repeated packing reflects the param's current values.
        Property property = new Property();
        property.put(1, param.getServerId());
        property.put(2, param.getChannelId());
        // The time tag goes under tag 3 with no null check.
        property.put(3, param.getTimeTag());
        // When the limit is null, tag 4 is left out and the table has three entries.
        if (param.getLimit() != null) {
            property.put(4, param.getLimit());
        }
        packetWriter.put(property);
        Logger.logLine("************ GetChannelMembersByPageRequest begin ****************");
        // The whole param object is logged rather than each tag.
        Logger.logRequest(getServiceId(), getCommandId(), "param", param);
        Logger.logLine("************ GetChannelMembersByPageRequest end ****************");
        return packetWriter;
    }
}
