/*
 * Decodes the login reply. parseBody first reads this client's property table, then a count, then
 * that many tables for the other online clients, and QChatClientImpl.fromPacket builds each one.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatClientImpl;
import com.netease.nimlib.sdk.qchat.model.QChatClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈组登录的回包：本端属性表 + 其他在线端属性表列表（端属性表见 QChatClientImpl）
 */
@ResponseInfo(serviceId = 24, commandId = "2")
public class QChatLoginResponse extends BaseResponse {

    /**
     * Null until parseBody reads the first table.
     */
    private QChatClientImpl currentClient;

    /**
     * Declared as the public QChatClient type but filled with QChatClientImpl instances. It is
     * empty when no other client is online.
     */
    private final List<QChatClient> otherClients = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The current client's table comes before the count, so this read must come first.
        currentClient = QChatClientImpl.fromPacket(reader.readProperty());
        // For example, a count of 1 means exactly one more table follows for the other client.
        int count = reader.readCount();
        for (int i = 0; i < count; i++) {
            otherClients.add(QChatClientImpl.fromPacket(reader.readProperty()));
        }
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatLoginResponse code = " + getStatusCode());
        }
        return null;
    }

    public QChatClientImpl getCurrentClient() {
        return currentClient;
    }

    public List<QChatClient> getOtherClients() {
        return otherClients;
    }
}
