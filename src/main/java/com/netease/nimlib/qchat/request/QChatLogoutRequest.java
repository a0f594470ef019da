/*
 * Logout request for service 24, command 4 that carries no body: packRequest builds no writer,
 * logs an empty entry between markers and returns null.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketWriter;

public class QChatLogoutRequest extends ProtocolRequest {

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 4;
    }

    @Override
    public PacketWriter packRequest() {
        Logger.logLine("************ QChatLogoutRequest begin ****************");
        Logger.logRequest(getServiceId(), getCommandId(), "");
        Logger.logLine("************ QChatLogoutRequest end ****************");
        // Any code that calls packRequest on this request gets null rather than a writer.
        return null;
    }
}
