/*
 * Reads the single boolean answer to a permission check on service 24, command 82, and logs it
 * with the status code when a header is present.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

@ResponseInfo(
        serviceId = 24,
        commandId = "82"
)
public class QChatCheckPermissionResponse extends BaseResponse {
    /**
     * Defaults to false until parseBody reads it, so a response that was never parsed reports no
     * permission.
     */
    private boolean hasPermission;

    public QChatCheckPermissionResponse() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The boolean is the only value in the body; it is read before the log block so the log
        // shows the parsed value.
        this.hasPermission = reader.readBoolean();
        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.printLine("************ QChatCheckPermissionResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "hasPermission = " + this.hasPermission);
            Logger.printLine("************ QChatCheckPermissionResponse end ****************");
        }

        return null;
    }

    public boolean getHasPermission() {
        return this.hasPermission;
    }
}
