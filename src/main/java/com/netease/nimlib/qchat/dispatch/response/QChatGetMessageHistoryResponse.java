/*
 * Reads a count followed by that many message property tables and keeps them raw. The class has no
 * ResponseInfo of its own, so its subclasses bind it to commands, and every subclass logs under
 * this class's name.
 */
package com.netease.nimlib.qchat.dispatch.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史消息的回包：消息属性表列表（按查询类型由子类登记命令）
 */
public class QChatGetMessageHistoryResponse extends BaseResponse {

    /**
     * Protected so that subclass getters can return it. It is filled only by parseBody.
     */
    protected final List<Property> messages = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        int count = reader.readCount();
        for (int i = 0; i < count; i++) {
            messages.add(reader.readProperty());
        }
        // The header can be null, so the log line is skipped in that case.
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatGetMessageHistoryResponse code = " + getStatusCode());
        }
        return null;
    }

    public List<Property> getMessages() {
        return messages;
    }
}
