/*
 * Handles the reply to a user push configuration update. The body is not read, so only the status
 * code is logged.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 更新用户推送配置回应
 */
@ResponseInfo(serviceType = 24, cmd = "106")
public class QChatUpdateUserPushConfigResponse extends BaseResponse {
    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        // The reader is never consumed, so any body content is ignored. The outcome is known only
        // from the status code kept by the base class.
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.log("************ QChatUpdateUserPushConfigResponse begin ****************");
            Logger.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.log("************ QChatUpdateUserPushConfigResponse end ****************");
        }
        return null;
    }
}
