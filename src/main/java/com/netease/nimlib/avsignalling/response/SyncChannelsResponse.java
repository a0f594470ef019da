/*
 * Parses service 15 or 18 command 14 replies into raw Property records, one per channel, and
 * decodes them on demand in two forms. getChannels builds SyncChannelListEvent objects through
 * ChannelDataParser, while getRooms builds V2NIMSignallingRoomInfo through
 * SignallingProtocolTransfer. A failed status leaves the records null, and both getters then
 * return empty lists. Each getter call decodes the stored records again into a new list.
 */
package com.netease.nimlib.avsignalling.response;

import com.netease.nimlib.avsignalling.model.ChannelInfo;
import com.netease.nimlib.avsignalling.parser.ChannelDataParser;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.avsignalling.event.SyncChannelListEvent;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.v2.protocol.SignallingProtocolTransfer;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步通道列表
 */
@ResponseInfo(services = {15, 18}, commands = "14#2")
public class SyncChannelsResponse extends BaseResponse {

    // Null when the status was not OK or before parsing; otherwise one entry per record in the
    // body.
    private List<Property> packets;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        if (!isHttpOk()) {
            return null;
        }
        // The body starts with a record count; for example, a count of 3 reads exactly three
        // Property records in order.
        int size = packetReader.readInt();
        packets = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            Property packet = PacketUtils.readProperty(packetReader);
            packets.add(packet);
        }

        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logLine("************ SyncChannelsResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacketField(header.getServiceId(), header.getCommandId(), "propertyList", packets);
            Logger.logLine("************ SyncChannelsResponse end ****************");
        }
        return null;
    }

    public ArrayList<SyncChannelListEvent> getChannels() {
        // A failed reply yields an empty list, so callers can iterate without a null check.
        if (packets == null) {
            return new ArrayList<>(0);
        }
        ArrayList<SyncChannelListEvent> channels = new ArrayList<>(packets.size());
        for (Property packet : packets) {
            ChannelInfo channelInfo = ChannelDataParser.parseChannelInfo(packet);
            ArrayList<MemberInfo> members = ChannelDataParser.parseMembers(packet);
            // Each record supplies both the channel info and its member list.
            channels.add(new SyncChannelListEvent(new ChannelFullInfo(channelInfo, members)));
        }
        return channels;
    }

    public List<V2NIMSignallingRoomInfo> getRooms() {
        if (packets == null) {
            return new ArrayList<>(0);
        }
        List<V2NIMSignallingRoomInfo> channels = new ArrayList<>(packets.size());
        for (Property packet : packets) {
            // Each record maps to one room info, in the body's order.
            channels.add(SignallingProtocolTransfer.toRoomInfo(packet));
        }
        return channels;
    }
}
