/*
 * Reads one conversation group property, logs it with the status code when a header is present,
 * then converts it with ConversationGroupImpl.fromPacket for getConversationGroup.
 */
package com.netease.nimlib.v2.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.v2.conversation.impl.ConversationGroupImpl;

@ResponseInfo(service = 28, command = "12")
public class GetConversationGroupResponse extends BaseResponse {

    /**
     * Null until parseBody runs; afterwards it holds whatever fromPacket returned for the single
     * property.
     */
    private ConversationGroupImpl conversationGroup;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        // The body holds exactly one property, with no count prefix.
        Property property = PacketUtils.readProperty(packetReader);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logLine("************ V2GetConversationGroupResponse begin ****************");
            Logger.logPacketMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacketValue(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.logLine("************ V2GetConversationGroupResponse end ****************");
        }
        // Conversion happens after logging, so the raw property is logged even if conversion
        // throws.
        conversationGroup = ConversationGroupImpl.fromPacket(property);
        return null;
    }

    public ConversationGroupImpl getConversationGroup() {
        return conversationGroup;
    }
}
