/*
 * Packs three caller values into a property map under tags 1, 6 and 5, with no logging. The
 * service number comes from ProtocolCodec.getSessionServiceId, using the base class's service key.
 */
package com.netease.nimlib.biz.request.message;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.v2.protocol.ProtocolCodec;

/**
 * 更新收藏（命令 20，与收藏的其他命令同一服务）：1 收藏 id，6 创建时间，5 扩展
 */
public class UpdateCollectRequest extends ProtocolRequest {

    private final long collectionId;
    private final long createTime;
    private final String extension;

    /**
     * Only stores the values. They are read each time packRequest builds a fresh map.
     */
    public UpdateCollectRequest(long collectionId, long createTime, String extension) {
        this.collectionId = collectionId;
        this.createTime = createTime;
        this.extension = extension;
    }

    @Override
    public PacketWriter packRequest() {
        Property property = new Property();
        property.put(1, collectionId);
        property.put(6, createTime);
        // The extension is put without any condition, whatever its value.
        property.put(5, extension);
        return new PacketWriter().put(property);
    }

    @Override
    public byte getServiceId() {
        return ProtocolCodec.getSessionServiceId(getServiceKey());
    }

    @Override
    public byte getCommandId() {
        return 20;
    }
}
