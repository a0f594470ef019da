/*
 * Parses one page of conversations: a counted list of raw conversation properties followed by a
 * paging property. In that property, key 1 equal to 1 means more pages exist and key 2 is the next
 * page token. Getters return the unconverted properties and the paging state, and both parts are
 * logged when a header is present.
 */
package com.netease.nimlib.v2.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

import java.util.ArrayList;
import java.util.List;

@ResponseInfo(service = 28, command = "8")
public class GetConversationListResponse extends BaseResponse {

    private List<Property> conversationList;

    private boolean hasMore;

    private String pageToken;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        // This value is the item count from the size prefix; 20 means twenty properties are read
        // before the paging property.
        int bodyLength = packetReader.readSize();
        conversationList = new ArrayList<>(bodyLength);
        for (int i = 0; i < bodyLength; i++) {
            Property property = PacketUtils.readProperty(packetReader);
            conversationList.add(property);
        }
        Property pageQueryProperty = PacketUtils.readProperty(packetReader);
        // Any key-1 value other than 1, including 0, leaves hasMore false.
        hasMore = pageQueryProperty.getInt(1) == 1;
        // The token comes from key 2 of the same paging property.
        pageToken = pageQueryProperty.getString(2);

        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logLine("************ V2GetConversationListResponse begin ****************");
            Logger.logPacketMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacketValue(header.getServiceId(), header.getCommandId(), "conversationList", conversationList);
            Logger.logPacketValue(header.getServiceId(), header.getCommandId(), "pageQueryProperty", pageQueryProperty);
            Logger.logLine("************ V2GetConversationListResponse end ****************");
        }
        return null;
    }

    public List<Property> getConversationList() {
        return conversationList;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public String getPageToken() {
        return pageToken;
    }
}
