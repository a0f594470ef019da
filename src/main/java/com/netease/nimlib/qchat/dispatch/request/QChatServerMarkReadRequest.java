/*
 * Builds the request that clears the unread state of several servers at once, under service 25
 * command 5. The server IDs go out as a single list written by PacketWriterUtil.writeList and are
 * logged afterwards.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.writer.PacketWriterUtil;

import java.util.List;

/**
 * 清空一组服务器的未读：服务器 ID 列表（25/5）
 */
public class QChatServerMarkReadRequest extends ProtocolRequest {

    /**
     * Holds one entry per server; the list is packed as given, with no removal of duplicates.
     */
    private final List<Long> serverIds;

    public QChatServerMarkReadRequest(List<Long> serverIds) {
        this.serverIds = serverIds;
    }

    @Override
    public byte getServiceId() {
        return 25;
    }

    @Override
    public byte getCommandId() {
        return 5;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        PacketWriterUtil.writeList(packetWriter, serverIds);
        Logger.logLine("************ QChatServerMarkReadRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "serverIds", serverIds);
        Logger.logLine("************ QChatServerMarkReadRequest end ****************");
        return packetWriter;
    }
}
