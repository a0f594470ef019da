/*
 * Serialises the id list once in the constructor, then writes and logs that property on each
 * packRequest call.
 */
package com.netease.nimlib.v2.protocol.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import org.json.JSONArray;

import java.util.List;

/**
 * 按 id 批量查询会话分组（服务 28，命令 13）：tag 1 分组 id 的 JSON 数组
 */
public class GetConversationGroupListByIdsRequest extends ProtocolRequest {

    private final Property properties = new Property();

    public GetConversationGroupListByIdsRequest(List<String> groupIds) {
        // Tag 1 is always set: the ids g1 and g2 go out as the single string ["g1","g2"], and an
        // empty list goes out as [].
        properties.put(1, new JSONArray(groupIds).toString());
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        writer.put(properties);
        Logger.logProtocolProperty(getServiceId(), getCommandId(), "property", properties);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 28;
    }

    @Override
    public byte getCommandId() {
        return 13;
    }
}
