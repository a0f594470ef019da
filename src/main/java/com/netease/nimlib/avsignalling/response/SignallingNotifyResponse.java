/*
 * Holds the single Property carried by service 15 or 18 command 11 replies. It is read without a
 * status check, logged with the header's ids, and handed over undecoded by getPacket.
 */
package com.netease.nimlib.avsignalling.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

@ResponseInfo(services = {15, 18}, commands = "11#2")
public class SignallingNotifyResponse extends BaseResponse {

    private Property packet;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        // The whole body is one Property; getPacket returns null until parseBody has run.
        packet = PacketUtils.readProperty(packetReader);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logLine("************ SignallingNotify begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacketField(header.getServiceId(), header.getCommandId(), "property", packet);
            Logger.logLine("************ SignallingNotify end ****************");
        }
        return null;
    }

    public Property getPacket() {
        return packet;
    }
}
