/*
 * Decodes the reply to fetching conversation groups by ID: a counted list of group properties,
 * each converted with ConversationGroupImpl.fromPacket, followed by one fail-info property. Raw
 * properties are gathered only so they can be logged alongside the status code.
 * getConversationGroups returns the converted groups.
 */
package com.netease.nimlib.v2.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;
import com.netease.nimlib.v2.conversation.impl.ConversationGroupImpl;

import java.util.ArrayList;
import java.util.List;

@ResponseInfo(service = 28, command = "13")
public class GetConversationGroupListByIdsResponse extends BaseResponse {

    private List<V2NIMConversationGroup> conversationGroups;

    /**
     * Fail-info property read after the group list and stored raw, with no per-ID decoding here.
     */
    private Property failInfo;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        int bodyLength = packetReader.readSize();
        conversationGroups = new ArrayList<>(bodyLength);
        List<Property> propertyList = new ArrayList<>();
        for (int i = 0; i < bodyLength; i++) {
            Property property = PacketUtils.readProperty(packetReader);
            propertyList.add(property);
            // Each entry is added as fromPacket returns it, with no null filtering, so the list
            // length equals the wire count.
            conversationGroups.add(ConversationGroupImpl.fromPacket(property));
        }
        // This read must come after the loop because the fail info trails the list on the wire.
        failInfo = PacketUtils.readProperty(packetReader);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logLine("************ V2GetConversationGroupListByIdsResponse begin ****************");
            Logger.logPacketMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacketValue(header.getServiceId(), header.getCommandId(), "conversationList", propertyList);
            Logger.logPacketValue(header.getServiceId(), header.getCommandId(), "failInfoProperty", failInfo);
            Logger.logLine("************ V2GetConversationGroupListByIdsResponse end ****************");
        }
        return null;
    }

    public List<V2NIMConversationGroup> getConversationGroups() {
        return conversationGroups;
    }
}
