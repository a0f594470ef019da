/*
 * Decodes a reply that carries a counted list of thread summaries. The body is an int count
 * followed by that many property records, and each record becomes a MessageThreadInfo built from
 * its keys 1 to 4. The raw records are also gathered in a local list so they can be written to the
 * log after decoding. Callers read the converted list through getThreadInfos once parseBody has
 * run.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.MessageThreadInfo;

import java.util.ArrayList;
import java.util.List;

@ResponseInfo(serviceId = 24, commandId = "108")
public class MessageThreadInfosResponse extends com.netease.nimlib.biz.response.BaseResponse {

    /**
     * Null until parseBody runs, and replaced by a new list on each call.
     */
    private List<MessageThreadInfo> threadInfos;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // A count of zero or less skips the loop and leaves an empty list rather than null.
        int length = reader.readInt();
        threadInfos = new ArrayList<>();
        List<Property> properties = new ArrayList<>();
        Property property;
        for (int i = 0; i < length; i++) {
            property = PacketUtils.readProperty(reader);
            properties.add(property);
            // Keys map by position to the constructor: 1 is the chatroom type, 2 the client
            // message id, 3 the server message id, and 4 the create time.
            int chatroomType = property.getInt(1);
            long msgIdClient = property.getLong(2);
            long msgIdServer = property.getLong(3);
            long createTime = property.getLong(4);
            MessageThreadInfo info = new MessageThreadInfo(chatroomType, msgIdClient, msgIdServer, createTime);
            threadInfos.add(info);
        }

        // When no header is attached, logging is skipped. The parsed list is stored either way.
        PacketHeader header = getHeader();
        if (header != null) {
            com.netease.nimlib.log.Logger.logSection("************ QChatGetMessageThreadInfosResponse begin ****************");
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "messageThreadInfos", properties);
            com.netease.nimlib.log.Logger.logSection("************ QChatGetMessageThreadInfosResponse end ****************");
        }

        return null;
    }

    public List<MessageThreadInfo> getThreadInfos() {
        return threadInfos;
    }
}
