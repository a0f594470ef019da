/*
 * Builds the create-group body once in the constructor; packRequest writes and logs that same
 * property each time it is called.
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
 * 创建会话分组（服务 28，命令 9）：tag 2 名称，3 服务端扩展，6 初始会话 id 的 JSON 数组（为空不写）；分组 id 由服务器分配
 */
public class CreateConversationGroupRequest extends ProtocolRequest {

    private final Property properties = new Property();

    public CreateConversationGroupRequest(String name, String serverExtension, List<String> conversationIds) {
        // The name is put without a null check, unlike the extension and the id list.
        properties.put(2, name);
        // A null extension is omitted, while an empty string is still sent as tag 3.
        if (serverExtension != null) {
            properties.put(3, serverExtension);
        }
        // isNotEmpty skips both a null and an empty list; the ids a and b become the string
        // ["a","b"].
        if (CollectionUtils.isNotEmpty(conversationIds)) {
            properties.put(6, new JSONArray(conversationIds).toString());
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
        return 9;
    }
}
