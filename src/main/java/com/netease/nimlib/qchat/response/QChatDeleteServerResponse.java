/*
 * Handles the reply on service 24, command 32 without reading any body data. Parsing only writes
 * the status code to the log when a header is present, so callers learn the outcome from that
 * code.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 解散群
 */
@ResponseInfo(
        serviceId = 24,
        commandId = "32"
)
public class QChatDeleteServerResponse extends BaseResponse {
    public QChatDeleteServerResponse() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // Only the header and status code held by the base class are used; the reader is not
        // consumed.
        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.printLine("************ QChatDeleteServerResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.printLine("************ QChatDeleteServerResponse end ****************");
        }

        return null;
    }

}
