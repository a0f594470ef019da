/*
 * Decodes one page of the server mute list. The parent QChatGetByPageWithCursorResponse consumes
 * its cursor fields first, then an int count and that many property records follow. The records
 * are stored unconverted and logged as a member list when a header is present.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页获取服务器禁言列表响应
 */
@ResponseInfo(serviceId = 25, commandId = "16")
public class MuteMemberByPageResponse extends QChatGetByPageWithCursorResponse {
    /**
     * Raw records as received; null until parseBody has run.
     */
    private List<Property> muteMembers;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The cursor fields come first in the stream, so this call has to come before the count is
        // read.
        super.parseBody(reader);
        int size = reader.readInt();
        muteMembers = new ArrayList<>();
        // A count of zero or less skips the loop, so getMuteMembers returns an empty list, not
        // null.
        for (int i =0 ; i < size; i++) {
            Property property = PacketUtils.readProperty(reader);
            muteMembers.add(property);
        }
        PacketHeader header = getHeader();
        if (header != null) {
            com.netease.nimlib.log.Logger.logSection("************ QChatGetMuteMemberByPageResponse begin ****************");
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "memberList", muteMembers);
            com.netease.nimlib.log.Logger.logSection("************ QChatGetMuteMemberByPageResponse end ****************");
        }
        return null;
    }

    public List<Property> getMuteMembers() {
        return muteMembers;
    }
}
