/*
 * Base reply that decodes exactly one member Property. The banned, blocked and role responses
 * extend it unchanged, so all three replies share this layout and are read through getMember.
 * Logging happens only when a packet is attached.
 */
package com.netease.nimlib.v2.chatroom.response;

import com.netease.nimlib.chatroom.response.ChatroomResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

public class MemberResponse extends ChatroomResponse {

    /**
     * Set only by unpack; null before it runs.
     */
    private Property member;

    @Override
    public PacketReader unpack(PacketReader reader) throws Exception {
        member = PacketUtils.readProperty(reader);

        Packet packet = getPacket();
        if (packet != null) {
            Logger.info("************ V2ChatroomMemberResponse begin ****************");
            Logger.logResponseProperty(packet.getSerialId(), packet.getServiceId(), packet.getCommandId(), "property", member);
            Logger.info("************ V2ChatroomMemberResponse end ****************");
        }
        return null;
    }

    public Property getMember() {
        return member;
    }
}
