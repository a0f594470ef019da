/*
 * Parses the reply to service 24, command 98. The paging fields are read first by
 * QChatPageQueryResponse, and the message list follows them. Each message property table is
 * converted with QChatMessageImpl.fromProperty, and callers read the messages through getMessages
 * alongside the inherited paging getters.
 */
package com.netease.nimlib.qchat.dispatch.response;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.response.QChatPageQueryResponse;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询@自己的消息的回包：分页属性表 + 消息属性表列表
 */
@ResponseInfo(serviceId = 24, commandId = "98")
public class QChatGetMentionedMeMessagesResponse extends QChatPageQueryResponse {

    private final List<QChatMessage> messages = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // This call must come first because the paging table comes before the message count in the
        // body; reading the count earlier would misread the stream.
        super.parseBody(reader);
        int count = reader.readCount();
        for (int i = 0; i < count; i++) {
            messages.add(QChatMessageImpl.fromProperty(reader.readProperty()));
        }
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatGetMentionedMeMessagesResponse code = " + getStatusCode());
        }
        return null;
    }

    public List<QChatMessage> getMessages() {
        return messages;
    }
}
