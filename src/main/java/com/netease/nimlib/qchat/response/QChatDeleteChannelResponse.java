/*
 * Handles the reply to deleting a channel on service 24, command 49. Nothing is read from the
 * body, and parsing only logs the status code when a header is present.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

@ResponseInfo(
        serviceId = 24,
        commandId = "49"
)
public class QChatDeleteChannelResponse extends BaseResponse {
    public QChatDeleteChannelResponse() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The reader is left untouched; the status code from the base class is the only value this
        // response reports.
        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.printLine("************ QChatDeleteChannelResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.printLine("************ QChatDeleteChannelResponse end ****************");
        }

        return null;
    }

}
