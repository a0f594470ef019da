/*
 * Parses a search-channel-members reply laid out as an int count followed by that many properties.
 * It collects the properties unconverted into a list and logs the list with the status code when a
 * header is present.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索频道成员响应
 */
@ResponseInfo(serviceId = 24, commandId = "95")
public class QChatSearchChannelMembersResponse extends BaseResponse {
    /**
     * Holds each member as a raw Property in the order it was read; null until parseBody runs.
     */
    private List<Property> members;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The count is read first and decides how many properties follow; a count of 0 or less
        // leaves the list empty without reading further.
        int memberSize = reader.readInt();

        members = new ArrayList<>();
        for (int i = 0; i < memberSize; i++) {
            members.add(PacketUtils.readProperty(reader));
        }

        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.log("************ QChatSearchChannelMembersResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logPacketField(header.getServiceId(), header.getCommandId(), "memberList", members);
            Logger.log("************ QChatSearchChannelMembersResponse end ****************");
        }

        return null;
    }

    public List<Property> getMembers() {
        return members;
    }
}
