/*
 * Reads a counted list of conversation properties followed by a cursor property, keeping the raw
 * properties. Conversion to conversation objects happens in getConversations, on every call.
 */
package com.netease.nimlib.v2.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.v2.conversation.impl.ConversationImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 云端会话同步的回包（服务 28，命令 19）：会话个数与各会话属性，再是游标属性（tag 1 为新的同步游标）
 */
@ResponseInfo(service = 28, command = "19")
public class SyncConversationsResponse extends BaseResponse {

    private List<Property> conversations;

    private long cursor;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The list is sized from the count read first, and exactly that many properties are read
        // before the cursor.
        int size = reader.readSize();
        conversations = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            conversations.add(PacketUtils.readProperty(reader));
        }
        Property cursorProperty = PacketUtils.readProperty(reader);
        cursor = cursorProperty.getLong(1);
        PacketHeader header = getHeader();
        if (header != null) {
            // Logging is skipped when no header is set.
            Logger.logProtocolProperty(header.getServiceId(), header.getCommandId(), "conversationList", conversations);
            Logger.logProtocolProperty(header.getServiceId(), header.getCommandId(), "cursor", cursorProperty);
        }
        return null;
    }

    public List<V2NIMConversation> getConversations() {
        // Converts the stored properties anew on each call, so each call returns new objects;
        // before parseBody the stored list is null.
        return ConversationImpl.fromPackets(conversations);
    }

    public long getCursor() {
        // Stays 0 until parseBody runs.
        return cursor;
    }
}
