/*
 * Keeps the reply to creating a server on service 24, command 31 as a raw property. It is logged
 * in full with the status code when a header is present and returned unchanged through getServer.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

@ResponseInfo(
        serviceId = 24,
        commandId = "31"
)
public class QChatCreateServerResponse extends BaseResponse {
    /**
     * Holds the server as an undecoded property whose tagged fields callers read themselves; null
     * until parseBody has run.
     */
    private Property server;

    public QChatCreateServerResponse() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        this.server = PacketUtils.readProperty(reader);
        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.printLine("************ QChatCreateServerResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logProperty(header.getServiceId(), header.getCommandId(), "property", this.server);
            Logger.printLine("************ QChatCreateServerResponse end ****************");
        }

        return null;
    }

    public Property getServer() {
        return this.server;
    }

}
