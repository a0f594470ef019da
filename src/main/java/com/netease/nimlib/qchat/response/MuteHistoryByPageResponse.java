/*
 * Decodes one page of server mute history. The parent class reads the cursor-paging fields first,
 * then come an int count and that many property records. The records are kept as received, without
 * conversion to a model type. They are logged under the header's service and command ids when a
 * header is present.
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
 * 查询服务器禁言历史记录
 */
@ResponseInfo(serviceId = 25 ,commandId = "17")
public class MuteHistoryByPageResponse extends QChatGetByPageWithCursorResponse {
    /**
     * Raw records in received order; null before parseBody runs.
     */
    private List<Property> muteMembers;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // This must run before the count is read, because the paging fields come before the list
        // in the same reader. Reading in the other order would misalign every later field.
        super.parseBody(reader);
        int size = reader.readInt();
        muteMembers = new ArrayList<>();
        // A count of zero or less leaves an empty list.
        for (int i =0 ; i < size; i++) {
            Property property = PacketUtils.readProperty(reader);
            muteMembers.add(property);
        }
        PacketHeader header = getHeader();
        if (header != null) {
            com.netease.nimlib.log.Logger.logSection("************ QChatGetMuteHistoryByPageResponse begin ****************");
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "memberList", muteMembers);
            com.netease.nimlib.log.Logger.logSection("************ QChatGetMuteHistoryByPageResponse end ****************");
        }
        return null;
    }

    public List<Property> getMuteMembers() {
        return muteMembers;
    }
}
