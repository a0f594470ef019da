/*
 * Handles the logout reply. There is no body to read, so parseBody only logs the status code.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 圈组登出的回包，只带结果码
 */
@ResponseInfo(serviceId = 24, commandId = "4")
public class QChatLogoutResponse extends BaseResponse {

    /**
     * Only the result code matters here, so no reads are made.
     */
    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatLogoutResponse code = " + getStatusCode());
        }
        return null;
    }
}
