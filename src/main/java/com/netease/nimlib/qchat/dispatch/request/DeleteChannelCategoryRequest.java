/*
 * Packs the delete-channel-category command, service 24 and command 110. Its body is one property
 * table holding the category ID, and the ID is logged while packing.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 删除频道分组：属性表 tag 1 为分组 ID（24/110）
 */
public class DeleteChannelCategoryRequest extends ProtocolRequest {

    /**
     * Fixed at construction, and the only value the packed body carries.
     */
    private final long categoryId;

    public DeleteChannelCategoryRequest(long categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 110;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        // A fresh property table is built on every pack, so packing twice writes the same body.
        Property property = new Property();
        // The ID is written as a long.
        property.put(1, categoryId);
        packetWriter.put(property);
        Logger.logLine("************ DeleteChannelCategoryRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "categoryId", categoryId);
        Logger.logLine("************ DeleteChannelCategoryRequest end ****************");
        return packetWriter;
    }
}
