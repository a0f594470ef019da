/*
 * Handles the reply to rejecting a server invite. The body is left unread and no fields are kept,
 * so the outcome lies only in the inherited status code, which is logged when a header exists.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 拒绝服务器邀请响应
 */
@ResponseInfo(serviceId = 24, commandId = "38")
public class QChatRejectServerInviteResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The reader is never touched; only the header and status code feed the log.
        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.log("************ QChatRejectServerInviteResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.log("************ QChatRejectServerInviteResponse end ****************");
        }

        return null;
    }
}
