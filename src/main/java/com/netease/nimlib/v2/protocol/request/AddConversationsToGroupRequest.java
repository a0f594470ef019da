/*
 * Builds the add-to-group body once in the constructor, then writes and logs that same property on
 * every packRequest call.
 */
package com.netease.nimlib.v2.protocol.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.util.CollectionUtils;

import org.json.JSONArray;

import java.util.List;

/**
 * 把会话加入会话分组（服务 28，命令 15）：tag 1 分组 id，2 会话 id 的 JSON 数组，如 ["a","b"]
 */
public class AddConversationsToGroupRequest extends ProtocolRequest {

    private final Property properties = new Property();

    public AddConversationsToGroupRequest(String groupId, List<String> conversationIds) {
        properties.put(1, groupId);
        // Tag 1 is put unconditionally; a null or empty list omits tag 2, so the body then carries
        // only the group id.
        if (CollectionUtils.isNotEmpty(conversationIds)) {
            properties.put(2, new JSONArray(conversationIds).toString());
        }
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
        return 15;
    }

    /**
     * Reads tag 1 back from the built property, giving the id that was passed to the constructor.
     */
    public String getGroupId() {
        return properties.getString(1);
    }
}
