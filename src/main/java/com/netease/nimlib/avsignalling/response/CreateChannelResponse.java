/*
 * Parses server replies for several signalling commands into channel info, an optional member list
 * and an optional member limit, which SignallingServiceImpl reads after casting. Only successful
 * statuses are parsed. The body is read as one Property, logged with the header's service and
 * command ids, then decoded by ChannelDataParser. Which fields are filled depends on getType().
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
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;

import java.util.ArrayList;

/**
 * Registered for service 15 commands 1, 2, 4, 15, 16 and 17 with the "#2" suffix, so all these
 * replies share this parser.
 */
@ResponseInfo(services = 15, commands = {"1#2", "2#2", "4#2", "15#2", "16#2", "17#2"})
public class CreateChannelResponse extends BaseResponse {

    private ChannelInfo channelInfo;

    private ArrayList<MemberInfo> members;

    // -1 means no limit was parsed; it changes only for types 16 and 17 when property 30 is
    // present.
    private int memberLimit = -1;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        // On a failed status the body is not read, and all three fields keep their defaults: null,
        // null and -1.
        if (isHttpOk()) {
            Property packet = PacketUtils.readProperty(packetReader);
            PacketHeader header = getHeader();
            if (header != null) {
                Logger.logLine("************ CreateChannelResponse begin ****************");
                Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
                Logger.logPacketField(header.getServiceId(), header.getCommandId(), "property", packet);
                Logger.logLine("************ CreateChannelResponse end ****************");
            }
            channelInfo = ChannelDataParser.parseChannelInfo(packet);
            // Type 1 gets channel info only, so its members stay null.
            if (getType() == 2 || getType() == 4 || getType() == 15 || getType() == 16 || getType() == 17) {
                members = ChannelDataParser.parseMembers(packet);
            }
            if (getType() == 16 || getType() == 17) {
                if (packet.has(30)) {
                    memberLimit = packet.getInteger(30);
                }
            }
        }
        return null;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public ArrayList<MemberInfo> getMembers() {
        return members;
    }

    public int getMemberLimit() {
        return memberLimit;
    }
}
