/*
 * Handles the reply to leaving a server. The body is empty, so parseBody only logs the status
 * code.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 离开服务器的回包，只带结果码
 */
@ResponseInfo(serviceId = 24, commandId = "43")
public class QChatLeaveServerResponse extends BaseResponse {

    /**
     * Nothing is read from the reader for this reply.
     */
    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatLeaveServerResponse code = " + getStatusCode());
        }
        return null;
    }
}
