/*
 * Sends a message to service 24, command 10. packRequest casts the stored QChatMessage to
 * QChatMessageImpl, passes it to QChatProtocolTransfer.encodeMessage and writes the resulting
 * table as the body. The same object is logged and returned by getMessage.
 */
package com.netease.nimlib.qchat.protocol.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.qchat.dispatch.QChatProtocolTransfer;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 发送圈组消息：消息属性表（tag 见 QChatMessageImpl）（24/10）
 */
public class SendMessageRequest extends ProtocolRequest {

    private final QChatMessage message;

    public SendMessageRequest(QChatMessage message) {
        this.message = message;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 10;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        // The cast requires a QChatMessageImpl instance; any other QChatMessage implementation
        // throws ClassCastException here, before anything is logged.
        packetWriter.put(QChatProtocolTransfer.encodeMessage((QChatMessageImpl) message));
        Logger.logLine("************ SendMessageRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "message", message);
        Logger.logLine("************ SendMessageRequest end ****************");
        return packetWriter;
    }

    public QChatMessage getMessage() {
        return message;
    }
}
