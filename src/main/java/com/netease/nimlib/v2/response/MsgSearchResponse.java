/*
 * Parses a message search result page: a counted list of raw message properties, then a flag and a
 * string read straight from the reader rather than from a paging property. The flag sets hasMore
 * and the string is the page token. All three are logged and exposed through getters.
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

@ResponseInfo(service = 30, command = "34")
public class MsgSearchResponse extends BaseResponse {

    private List<Property> msgs;
    private boolean hasMore;
    private String pageToken;

    @Override
    public PacketReader parseBody(PacketReader request) throws Exception {
        int size = request.readSize();
        msgs = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            Property property = PacketUtils.readProperty(request);
            msgs.add(property);
        }

        // The flag and token sit after the list, so they are read only once every message property
        // has been consumed; a flag of 1 means more results, and any other value gives false.
        hasMore = request.readFlag() == 1;
        pageToken = request.readString();

        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logLine("************ V2MsgSearchResponse begin ****************");
            Logger.logPacketMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logPacketValue(header.getServiceId(), header.getCommandId(), "msgs", msgs);
            Logger.logPacketMessage(header.getServiceId(), header.getCommandId(), "hasMore = " + hasMore);
            Logger.logPacketMessage(header.getServiceId(), header.getCommandId(), "pageToken = " + pageToken);
            Logger.logLine("************ V2MsgSearchResponse end ****************");
        }
        return null;
    }

    public List<Property> getMsgs() {
        return msgs;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public String getPageToken() {
        return pageToken;
    }
}
