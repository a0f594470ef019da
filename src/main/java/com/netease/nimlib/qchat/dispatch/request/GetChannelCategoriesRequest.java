/*
 * Packs a by-ID channel-category lookup, service 24 and command 111, whose body is the list of
 * category IDs written with PacketWriterUtil.writeList. GetChannelsInCategoryHandler tells this
 * request apart by its type and answers it with a plain list rather than a paged result.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.writer.PacketWriterUtil;

import java.util.List;

/**
 * 按 ID 查询频道分组：分组 ID 列表（24/111）
 */
public class GetChannelCategoriesRequest extends ProtocolRequest {

    /**
     * Kept as the same list object, so changes made to it before packing reach the packet.
     */
    private final List<Long> categoryIds;

    public GetChannelCategoriesRequest(List<Long> categoryIds) {
        this.categoryIds = categoryIds;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 111;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        // The body is the ID list alone, with no property table around it.
        PacketWriterUtil.writeList(packetWriter, categoryIds);
        Logger.logLine("************ GetChannelCategoriesRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "categoryIds", categoryIds);
        Logger.logLine("************ GetChannelCategoriesRequest end ****************");
        return packetWriter;
    }
}
