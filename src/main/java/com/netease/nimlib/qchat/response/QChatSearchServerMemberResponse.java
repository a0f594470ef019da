/*
 * Parses a search-server-member reply made of an int count followed by that many properties. It
 * keeps them unconverted in a list and logs that list with the status code when a header is
 * present.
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
 * 搜索服务器成员响应
 */
@ResponseInfo(serviceId = 24, commandId = "92")
public class QChatSearchServerMemberResponse extends BaseResponse {
    /**
     * Each member stays a raw Property in the order read; null until parseBody runs.
     */
    private List<Property> members;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // Read before any property, because it fixes how many follow; 0 or a negative value yields
        // an empty list and reads nothing more.
        int memberSize = reader.readInt();

        members = new ArrayList<>();
        for (int i = 0; i < memberSize; i++) {
            members.add(PacketUtils.readProperty(reader));
        }

        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.log("************ QChatSearchServerMemberResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logPacketField(header.getServiceId(), header.getCommandId(), "memberList", members);
            Logger.log("************ QChatSearchServerMemberResponse end ****************");
        }

        return null;
    }

    public List<Property> getMembers() {
        return members;
    }
}
