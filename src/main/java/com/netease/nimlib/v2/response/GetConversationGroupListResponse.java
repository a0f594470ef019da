/*
 * Decodes the full conversation group list: a size prefix followed by that many group properties,
 * each converted through ConversationGroupImpl.fromPacket. Unlike the by-IDs reply, no fail-info
 * property follows, so parsing stops after the list.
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

@ResponseInfo(service = 28, command = "14")
public class GetConversationGroupListResponse extends BaseResponse {

    private List<V2NIMConversationGroup> conversationGroups;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        // A size of 0 yields an empty, non-null list, and the list is rebuilt on each parseBody
        // call.
        int conversationListSize = packetReader.readSize();
        conversationGroups = new ArrayList<>(conversationListSize);
        // Raw properties are kept only for the log output below and are discarded after parsing.
        List<Property> propertyList = new ArrayList<>();
        for (int i = 0; i < conversationListSize; i++) {
            Property property = PacketUtils.readProperty(packetReader);
            propertyList.add(property);
            // Each converted group is added without a null check, so the result length equals the
            // size prefix.
            conversationGroups.add(ConversationGroupImpl.fromPacket(property));
        }

        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logLine("************ V2GetConversationGroupListResponse begin ****************");
            Logger.logPacketMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacketValue(header.getServiceId(), header.getCommandId(), "conversationGroupList", propertyList);
            Logger.logLine("************ V2GetConversationGroupListResponse end ****************");
        }
        return null;
    }

    public List<V2NIMConversationGroup> getConversationGroups() {
        return conversationGroups;
    }
}
