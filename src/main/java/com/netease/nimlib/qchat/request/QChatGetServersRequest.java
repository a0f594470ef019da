/*
 * Sends a list of server ids as service 24, command 34; packRequest writes the list through
 * PacketWriterUtil.writeList and logs the ids.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.writer.PacketWriterUtil;

import java.util.List;

public class QChatGetServersRequest extends ProtocolRequest {

    /**
     * Holds the caller's list itself, so changes made to it before packRequest runs are sent.
     */
    private List<Long> serverIds;

    public QChatGetServersRequest(List<Long> serverIds) {
        this.serverIds = serverIds;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 34;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();

        // With a null list nothing is written, giving an empty body, while the log still prints
        // the null.
        if (serverIds != null) {
            PacketWriterUtil.writeList(packetWriter, serverIds);
        }

        Logger.logLine("************ QChatGetServersRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "serverIds", serverIds);
        Logger.logLine("************ QChatGetServersRequest end ****************");
        return packetWriter;
    }
}
