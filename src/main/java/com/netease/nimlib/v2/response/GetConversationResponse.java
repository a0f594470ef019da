/*
 * Stores the single conversation property from the reply and logs it; conversion into
 * ConversationImpl waits until getConversation is called.
 */
package com.netease.nimlib.v2.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.v2.conversation.impl.ConversationImpl;

@ResponseInfo(service = 28, command = "6")
public class GetConversationResponse extends BaseResponse {

    /**
     * Raw body property; it is null before parseBody runs.
     */
    private Property property;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        // The whole body is one property with no count prefix.
        property = PacketUtils.readProperty(packetReader);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logLine("************ V2GetConversationResponse begin ****************");
            Logger.logPacketMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacketValue(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.logLine("************ V2GetConversationResponse end ****************");
        }
        return null;
    }

    /**
     * Converts on every call rather than caching the result, so it must follow parseBody and
     * repeats the conversion each time.
     */
    public ConversationImpl getConversation() {
        return ConversationImpl.fromPacket(property);
    }

}
