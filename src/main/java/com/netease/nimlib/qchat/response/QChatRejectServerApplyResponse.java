/*
 * Handles the reply to rejecting a server application. Nothing is read from the body and no state
 * is kept, so the inherited status code is the only information, logged with the service and
 * command ids when a header exists.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 拒绝服务器申请响应
 */
@ResponseInfo(serviceId = 24, commandId = "41")
public class QChatRejectServerApplyResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // Without a header nothing is logged, and the method still returns normally.
        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.log("************ QChatRejectServerApplyResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.log("************ QChatRejectServerApplyResponse end ****************");
        }

        return null;
    }
}
