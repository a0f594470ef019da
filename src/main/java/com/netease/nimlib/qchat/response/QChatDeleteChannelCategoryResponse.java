/*
 * Handles the reply to deleting a channel category on service 24, command 110. The body carries
 * nothing to read, so parsing only logs the status code when a header is present.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

@ResponseInfo(
        serviceId = 24,
        commandId = "110"
)
public class QChatDeleteChannelCategoryResponse extends BaseResponse {
    public QChatDeleteChannelCategoryResponse() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // No bytes are taken from the reader here; the only value logged is the status code kept
        // by the base class.
        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.printLine("************ QChatDeleteChannelCategoryResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.printLine("************ QChatDeleteChannelCategoryResponse end ****************");
        }

        return null;
    }

}
