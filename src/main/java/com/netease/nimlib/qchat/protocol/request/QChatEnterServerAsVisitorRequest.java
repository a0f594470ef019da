/*
 * Builds the request to enter servers as a visitor, for service 25, command 10. The server ID list
 * passed in is written as the whole body through PacketWriterUtil.writeList. The same list is then
 * logged and returned unchanged by the getter.
 */
package com.netease.nimlib.qchat.protocol.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.writer.PacketWriterUtil;

import java.util.List;

/**
 * 以游客身份进入服务器：服务器 ID 列表（25/10）
 */
public class QChatEnterServerAsVisitorRequest extends ProtocolRequest {

    /**
     * Stored by reference, so the one list is written, logged and returned.
     */
    private final List<Long> serverIds;

    public QChatEnterServerAsVisitorRequest(List<Long> serverIds) {
        this.serverIds = serverIds;
    }

    @Override
    public byte getServiceId() {
        return 25;
    }

    @Override
    public byte getCommandId() {
        return 10;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        PacketWriterUtil.writeList(packetWriter, serverIds);
        Logger.logLine("************ QChatEnterServerAsVisitorRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "serverIds", serverIds);
        Logger.logLine("************ QChatEnterServerAsVisitorRequest end ****************");
        return packetWriter;
    }

    /**
     * 请求进入的服务器 ID
     */
    public List<Long> getChannelIds() {
        // Returns serverIds, the list given to the constructor.
        return serverIds;
    }
}
