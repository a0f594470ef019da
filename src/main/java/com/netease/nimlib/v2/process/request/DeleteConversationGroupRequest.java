/*
 * Carries one group id both in the packet and in a field, so whoever handles the reply can read
 * back which group was deleted.
 */
package com.netease.nimlib.v2.process.request;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.v2.conversation.request.V2BaseRequest;

/**
 * 删除会话分组（服务 28，命令 10）；tag 1 为分组 id
 */
public class DeleteConversationGroupRequest extends V2BaseRequest {

    /**
     * Read through getGroupId. The online sync handler also builds this request only to carry a
     * group id to the group delete handler, without sending it.
     */
    private final String groupId;

    private final Property properties = new Property();

    public DeleteConversationGroupRequest(String groupId) {
        this.groupId = groupId;
        properties.put(1, groupId);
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
        return 10;
    }

    public String getGroupId() {
        return groupId;
    }
}
