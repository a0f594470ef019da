/*
 * Reads the single property that forms the reply to a conversation delete, logs it with the status
 * code when a header exists, and stores it in a field.
 */
package com.netease.nimlib.v2.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

@ResponseInfo(service = 28, command = "2")
public class DeleteConversationResponse extends BaseResponse {

    /**
     * Holds the decoded reply body; it stays null until parseBody finishes.
     */
    private Property property;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        // This local shadows the field, so the field is set only after logging, at the end of
        // parseBody.
        Property property = PacketUtils.readProperty(packetReader);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logLine("************ V2DeleteConversationResponse begin ****************");
            Logger.logPacketMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacketValue(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.logLine("************ V2DeleteConversationResponse end ****************");
        }
        this.property = property;
        return null;
    }
}
