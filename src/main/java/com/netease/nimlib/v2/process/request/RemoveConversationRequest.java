/*
 * Carries a conversation id and a delete version. Only the id goes into the packet; both are kept
 * in fields so the reply handler can read them back.
 */
package com.netease.nimlib.v2.process.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.v2.conversation.request.V2BaseRequest;

/**
 * 删除一个云端会话（服务 28，命令 2）；tag 1 为会话 id。
 * <p>
 * version 是这次删除的版本（时间戳），缓存中删除标记的版本不低于它的会话不删，
 * 以免较早的删除覆盖之后的变化。
 */
public class RemoveConversationRequest extends V2BaseRequest {

    private final String conversationId;

    /**
     * The version is never written to the packet. The online sync handler passes a notify's last
     * update time here; for example, with a value of 500 and a cached delete mark of 600, the
     * conversation stays.
     */
    private final long version;

    private final Property properties = new Property();

    public RemoveConversationRequest(String conversationId, long version) {
        this.conversationId = conversationId;
        this.version = version;
        properties.put(1, conversationId);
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
        return 2;
    }

    public String getConversationId() {
        return conversationId;
    }

    public long getVersion() {
        return version;
    }
}
