/*
 * Packs a paged query for a channel's black/white-list members, sent as service 24, command 58.
 * Every field is read from the caller's param object at pack time, so changes to the param made
 * before packing reach the packet.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelBlackWhiteMembersByPageParam;

/**
 * 分页查询频道黑白名单成员：属性表 tag 1 服务器 ID，2 频道 ID，3 名单类型，4 起始时间，5 条数（24/58）
 */
public class GetChannelBlackWhiteMembersByPageRequest extends ProtocolRequest {

    /**
     * Held by reference and read only when packRequest runs.
     */
    private final QChatGetChannelBlackWhiteMembersByPageParam param;

    public GetChannelBlackWhiteMembersByPageRequest(QChatGetChannelBlackWhiteMembersByPageParam param) {
        this.param = param;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 58;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Property property = new Property();
        property.put(1, param.getServerId());
        property.put(2, param.getChannelId());
        // The list type is sent as its numeric value, and getType must not be null here.
        property.put(3, param.getType().getValue());
        // The time tag is always written, because unlike the limit it has no null check.
        property.put(4, param.getTimeTag());
        // A null limit leaves tag 5 out, so the table then has four entries.
        if (param.getLimit() != null) {
            property.put(5, param.getLimit());
        }
        packetWriter.put(property);
        Logger.logLine("************ GetChannelBlackWhiteMembersByPageRequest begin ****************");
        // The whole param object is logged rather than each tag.
        Logger.logRequest(getServiceId(), getCommandId(), "param", param);
        Logger.logLine("************ GetChannelBlackWhiteMembersByPageRequest end ****************");
        return packetWriter;
    }
}
