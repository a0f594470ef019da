/*
 * Handles the reply to a push token update. Nothing is read from the body, so only the status code
 * is logged.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 更新推送token回应
 */
@ResponseInfo(serviceType = 24, cmd = "20")
public class QChatUpdatePushTokenResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {

        // The reader is left untouched, so any body content is ignored. Success or failure is
        // visible only through the status code from the base class.
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.log("************ QChatUpdatePushTokenResponse begin ****************");
            Logger.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.log("************ QChatUpdatePushTokenResponse end ****************");
        }
        return null;
    }
}
