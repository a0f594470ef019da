/*
 * Wraps a list of conversation ids as a command-7 request. The ids are serialised once in the
 * constructor, and the list itself is kept for the reply side. Subclasses can change the command
 * but reuse this body.
 */
package com.netease.nimlib.v2.process.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.conversation.request.V2BaseRequest;

import org.json.JSONArray;

import java.util.List;

/**
 * 按会话 id 批量查询云端会话（服务 28，命令 7）；回包的失败项与请求的 id 一起交给会话缓存合成结果
 */
public class ConversationOperationRequest extends V2BaseRequest {

    /**
     * Kept as the caller passed it; later changes to that list show in getConversationIds but not
     * in the tag 1 already built.
     */
    private final List<String> conversationIds;

    private final Property properties = new Property();

    /**
     * tag 1 为会话 id 的 JSON 数组，如 ["0|1|a","0|2|t1"]；空列表不写
     */
    public ConversationOperationRequest(List<String> conversationIds) {
        this.conversationIds = conversationIds;
        // A null or empty list writes an empty property map with no tag 1.
        if (CollectionUtils.isNotEmpty(conversationIds)) {
            properties.put(1, new JSONArray(conversationIds).toString());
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
        return 7;
    }

    public List<String> getConversationIds() {
        return conversationIds;
    }
}
