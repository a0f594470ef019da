/*
 * Keeps the reply to creating a channel on service 24, command 48 as a raw property. It is logged
 * in full with the status code when a header is present and handed out unchanged through
 * getChannel.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

@ResponseInfo(
        serviceId = 24,
        commandId = "48"
)
public class QChatCreateChannelResponse extends BaseResponse {
    /**
     * No model conversion is done here, so callers decode the channel fields from the property
     * themselves; null until parseBody runs.
     */
    private Property channel;

    public QChatCreateChannelResponse() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        this.channel = PacketUtils.readProperty(reader);
        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.printLine("************ QChatCreateChannelResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logProperty(header.getServiceId(), header.getCommandId(), "property", this.channel);
            Logger.printLine("************ QChatCreateChannelResponse end ****************");
        }

        return null;
    }

    public Property getChannel() {
        return this.channel;
    }

}
