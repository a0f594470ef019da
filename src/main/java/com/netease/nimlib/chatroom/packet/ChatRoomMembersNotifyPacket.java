/*
 * Response to commands 8 and 31 on service 13 or 36. Its body is decoded with
 * PacketUtils.readPropertyList, and the list is logged under the key "members" with the packet's
 * serial, service and command ids.
 */
package com.netease.nimlib.chatroom.packet;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.chatroom.response.ChatroomResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员列表（按页或按标签取成员，命令 8、31）
 */
@ResponseInfo(serviceId = {13, 36}, commandId = {"8", "31"})
public class ChatRoomMembersNotifyPacket extends ChatroomResponse {

    private List<Property> members = new ArrayList<>();

    /**
     * 包体为个数加上逐个 Property
     */
    @Override
    public PacketReader unpack(PacketReader reader) throws Exception {
        // This replaces the initial empty list, so before unpack runs getMembers returns an empty
        // list, not null.
        members = PacketUtils.readPropertyList(reader);
        Packet packet = getPacket();
        // Logging is skipped when no packet is attached; the decoded list is kept either way.
        if (packet != null) {
            Logger.logResponseProperty(packet.getSerialId(), packet.getServiceId(), packet.getCommandId(), "members", members);
        }
        return null;
    }

    public List<Property> getMembers() {
        return members;
    }
}
