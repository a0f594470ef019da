/*
 * Builds the request that signs the current account out of its other clients, identified by device
 * ID, under service 24 command 6. packRequest writes the device IDs as one list through
 * PacketWriterUtil.writeList and then logs them.
 */
package com.netease.nimlib.qchat.dispatch.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.writer.PacketWriterUtil;

import java.util.List;

/**
 * 踢掉自己在其他端的登录：设备 ID 列表（24/6）
 */
public class QChatKickOtherClientsRequest extends ProtocolRequest {

    private final List<String> deviceIds;

    public QChatKickOtherClientsRequest(List<String> deviceIds) {
        this.deviceIds = deviceIds;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 6;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        // The list is written as given, so its order and any duplicates reach the packet
        // unchanged.
        PacketWriterUtil.writeList(packetWriter, deviceIds);
        Logger.logLine("************ QChatKickOtherClientsRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "deviceIds", deviceIds);
        Logger.logLine("************ QChatKickOtherClientsRequest end ****************");
        return packetWriter;
    }
}
