/*
 * Sends the subscribe command to service 25, command 12, with an empty body. packRequest only logs
 * two marker lines and returns a writer with nothing put into it.
 */
package com.netease.nimlib.qchat.protocol.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 请求服务端按自动订阅规则订阅（没有包体）（25/12）
 */
public class QChatSubscribeRequest extends ProtocolRequest {

    /**
     * Holds no state, so every instance produces the same empty request.
     */
    public QChatSubscribeRequest() {
    }

    @Override
    public byte getServiceId() {
        return 25;
    }

    @Override
    public byte getCommandId() {
        return 12;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Logger.logLine("************ QChatSubscribeRequest begin ****************");
        Logger.logLine("************ QChatSubscribeRequest end ****************");
        return packetWriter;
    }
}
