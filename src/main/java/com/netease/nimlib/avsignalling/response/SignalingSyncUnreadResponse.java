/*
 * Reads a count-prefixed list of Property records from service 15 or 18 command 13 replies and
 * keeps them undecoded for callers. The list is logged as one field when a header is present.
 */
package com.netease.nimlib.avsignalling.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

import java.util.ArrayList;

@ResponseInfo(services = {15, 18}, commands = "13#2")
public class SignalingSyncUnreadResponse extends BaseResponse {

    private ArrayList<Property> packets;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        // The list is created before reading, so after a zero count getPackets returns an empty
        // list rather than null; a count of 0 or less reads nothing.
        packets = new ArrayList<>();
        int size = packetReader.readInt();
        for (int i = 0; i < size; i++) {
            packets.add(PacketUtils.readProperty(packetReader));
        }

        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logLine("************ SignalingSyncUnreadResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacketField(header.getServiceId(), header.getCommandId(), "propertyList", packets);
            Logger.logLine("************ SignalingSyncUnreadResponse end ****************");
        }
        return null;
    }


    // Null only if parseBody has not run.
    public ArrayList<Property> getPackets() {
        return packets;
    }
}
