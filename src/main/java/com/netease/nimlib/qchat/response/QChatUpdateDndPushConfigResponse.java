/*
 * Handles the reply to a do-not-disturb update. Nothing is read from the body, so the result is
 * only logged as a status code.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 更新免打扰设置回应
 */
@ResponseInfo(serviceType = 24, cmd = "29")
public class QChatUpdateDndPushConfigResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        // The reader is never touched, so any body bytes are ignored. The outcome is known only
        // from the status code held by the base class.
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.log("************ QChatUpdateDndPushConfigResponse begin ****************");
            Logger.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.log("************ QChatUpdateDndPushConfigResponse end ****************");
        }
        return null;
    }
}
