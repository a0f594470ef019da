/*
 * Packs a conversation id and a server extension into the update request. The constructor fills
 * the property map once, and packRequest writes and logs it.
 */
package com.netease.nimlib.v2.process.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.v2.conversation.request.V2BaseRequest;

/**
 * 修改云端会话（服务 28，命令 3）：tag 1 会话 id，tag 3 服务端扩展（同会话属性的 tag 3）。
 * 回包只有结果码；修改后的会话由随后的在线同步通知（动作 3）合入缓存
 */
public class UpdateConversationRequest extends V2BaseRequest {

    private final Property properties = new Property();

    public UpdateConversationRequest(String conversationId, String serverExtension) {
        properties.put(1, conversationId);
        // Tag 3 is written as given with no empty check, unlike the optional tags of
        // ClearUnreadCountRequest.
        properties.put(3, serverExtension);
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
        return 3;
    }
}
