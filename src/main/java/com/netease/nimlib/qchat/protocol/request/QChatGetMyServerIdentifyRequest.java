/*
 * Builds the request that asks for the caller's identity groups in a set of servers, for service
 * 25, command 8. The server ID list is written as the whole body via PacketWriterUtil.writeList
 * and exposed unchanged through getServerIds.
 */
package com.netease.nimlib.qchat.protocol.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.writer.PacketWriterUtil;

import java.util.List;

/**
 * 查询自己在一组服务器中的身份组：服务器 ID 列表（25/8）
 */
public class QChatGetMyServerIdentifyRequest extends ProtocolRequest {

    private final List<Long> serverIds;

    public QChatGetMyServerIdentifyRequest(List<Long> serverIds) {
        this.serverIds = serverIds;
    }

    @Override
    public byte getServiceId() {
        return 25;
    }

    @Override
    public byte getCommandId() {
        return 8;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        // Uses the same list encoding as the visitor-enter request (25/10); only the command ID
        // differs between the two bodies.
        PacketWriterUtil.writeList(packetWriter, serverIds);
        Logger.logLine("************ QChatGetMyServerIdentifyRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "serverIds", serverIds);
        Logger.logLine("************ QChatGetMyServerIdentifyRequest end ****************");
        return packetWriter;
    }

    public List<Long> getServerIds() {
        return serverIds;
    }
}
