/*
 * Handles the quick-comment reply without reading its body. The class keeps no fields, so any
 * result comes from the status code held by BaseResponse, which is logged when a header is
 * present.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 快捷评论响应
 */
@ResponseInfo(serviceId = 24, commandId = "102")
public class QChatQuickCommentResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // No bytes are taken from reader; the method only logs.
        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.log("************ QChatQuickCommentResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.log("************ QChatQuickCommentResponse end ****************");
        }

        return null;
    }
}
