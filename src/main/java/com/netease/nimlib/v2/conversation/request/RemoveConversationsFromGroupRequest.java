/*
 * Builds the request that removes conversations from a conversation group. The constructor encodes
 * the group ID and the ID list into one property map, and packRequest writes that map to the
 * packet and logs it under service 28, command 16.
 */
package com.netease.nimlib.v2.conversation.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.util.CollectionUtils;

import java.util.List;

import org.json.JSONArray;

public class RemoveConversationsFromGroupRequest extends ProtocolRequest {

    private final Property properties;

    private final String groupId;
    private final List<String> conversationIds;

    /**
     * Tag 1 always carries groupId. Tag 2 carries the list as a JSON array string, e.g.
     * ["a","b"].
     */
    public RemoveConversationsFromGroupRequest(String groupId, List<String> conversationIds) {
        properties = new Property();
        this.groupId = groupId;
        this.conversationIds = conversationIds;
        properties.put(1, groupId);
        // A null or empty list leaves tag 2 out of the packet entirely instead of sending an empty
        // array.
        if (CollectionUtils.isNotEmpty(conversationIds)) {
            properties.put(2, new JSONArray(conversationIds).toString());
        }
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter writer = new PacketWriter();
        // The property map is fixed at construction, so each call packs the same content.
        writer.put(properties);
        Logger.logProtocolLine("************ V2RemoveConversationsFromGroupRequest begin ****************");
        Logger.logProtocolProperty(getServiceId(), getCommandId(), "property", properties);
        Logger.logProtocolLine("************ V2RemoveConversationsFromGroupRequest end ****************");
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 28;
    }

    @Override
    public byte getCommandId() {
        return 16;
    }

    /**
     * Returns the group ID as it was given, without reading it back from the property map.
     */
    public String getGroupId() {
        return groupId;
    }
}
