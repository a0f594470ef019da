/*
 * Decodes a message thread in three parts, read in a fixed order. First comes the root message
 * record, then a meta tag record, then an int count followed by that many reply message records.
 * Each message record is converted with QChatMessageImpl.fromProperty. The thread summary is then
 * assembled from the meta tag's chatroom type and client id, plus the root message's server id and
 * time. All three raw parts are logged when a header is present.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.MessageThreadInfo;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageThreadInfo;

import java.util.ArrayList;
import java.util.List;

@ResponseInfo(serviceId = 24 ,commandId = "101")
public class ThreadMessagesResponse extends BaseResponse {
    /**
     * The root message of the thread; null until parseBody runs.
     */
    private QChatMessage message;
    /**
     * Built only after the root message is parsed, because it takes the server id and time from
     * it.
     */
    private QChatMessageThreadInfo threadInfo;
    private List<QChatMessage> messages;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The root message must be read first, since the meta tag and the list follow it in the
        // stream.
        Property threadProperty = PacketUtils.readProperty(reader);
        message = QChatMessageImpl.fromProperty(threadProperty);

        // From the meta tag, only keys 1 (chatroom type) and 2 (client message id) are used.
        Property metaTag = PacketUtils.readProperty(reader);
        int chatroomType = metaTag.getInt(1);
        long msgIdClient = metaTag.getLong(2);

        int length = reader.readInt();
        // Presized to the count. A negative count makes the ArrayList constructor throw, while
        // zero gives an empty list.
        messages = new ArrayList<>(length);
        List<Property> properties = new ArrayList<>();
        Property property;
        for (int i = 0; i < length; i++) {
            property = PacketUtils.readProperty(reader);
            properties.add(property);
            messages.add(QChatMessageImpl.fromProperty(property));
        }

        // Key 1 and key 2 come from the meta tag, while the server id and create time come from
        // the parsed root message, not from the meta tag.
        threadInfo = new MessageThreadInfo(chatroomType, msgIdClient, message.getMsgIdServer(), message.getTime());
        PacketHeader header = getHeader();
        if (header != null) {
            com.netease.nimlib.log.Logger.logSection("************ QChatGetThreadMessagesResponse begin ****************");
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "thread", threadProperty);
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "QChatThreadTalkMetaTag", metaTag);
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "messages", properties);
            com.netease.nimlib.log.Logger.logSection("************ QChatGetThreadMessagesResponse end ****************");
        }

        return null;
    }

    public QChatMessage getMessage() {
        return message;
    }

    public QChatMessageThreadInfo getThreadInfo() {
        return threadInfo;
    }

    public List<QChatMessage> getMessages() {
        return messages;
    }
}
