/*
 * Reads the body of service 15 or 18 command 12 "#2" replies as a single Property, logs it with
 * the header's ids when a header exists, and exposes the raw Property for callers to decode.
 */
package com.netease.nimlib.avsignalling.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

@ResponseInfo(services = {15, 18}, commands = "12#2")
public class MultiClientNotifySyncResponse extends BaseResponse {

    private Property packet;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        // There is no status check here: the body is read on every reply, unlike
        // CreateChannelResponse.
        packet = PacketUtils.readProperty(packetReader);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logLine("************ MultiClientNotifySyncResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacketField(header.getServiceId(), header.getCommandId(), "property", packet);
            Logger.logLine("************ MultiClientNotifySyncResponse end ****************");
        }
        return null;
    }

    public Property getPacket() {
        return packet;
    }
}
