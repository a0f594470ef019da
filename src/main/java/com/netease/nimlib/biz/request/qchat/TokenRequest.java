/*
 * Sends an empty body. packRequest only writes two marker lines to the log before returning the
 * new, empty writer.
 */
package com.netease.nimlib.biz.request.qchat;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 经主连接申请圈组长连接地址（没有包体）（24/1）
 */
public class TokenRequest extends ProtocolRequest {

    /**
     * Takes no arguments, so nothing differs between instances.
     */
    public TokenRequest() {
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }

    @Override
    public PacketWriter packRequest() {
        PacketWriter packetWriter = new PacketWriter();
        Logger.logLine("************ TokenRequest begin ****************");
        Logger.logLine("************ TokenRequest end ****************");
        return packetWriter;
    }
}
