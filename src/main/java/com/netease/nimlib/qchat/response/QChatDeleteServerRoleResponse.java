/*
 * Handles the reply to deleting a server role on service 24, command 62. No body data is read, and
 * parsing only logs the status code when a header is present.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

@ResponseInfo(
        serviceId = 24,
        commandId = "62"
)
public class QChatDeleteServerRoleResponse extends BaseResponse {
    public QChatDeleteServerRoleResponse() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The reader is not consumed; the status code kept by the base class is the only value
        // this response reports.
        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.printLine("************ QChatDeleteServerRoleResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.printLine("************ QChatDeleteServerRoleResponse end ****************");
        }

        return null;
    }

}
