/*
 * Handles the reply to an RTC channel room info update, registered under a different service type
 * than the other replies. The body is not read, so only the status code is logged.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 更新RTC频道房间信息回应
 */
@ResponseInfo(serviceType = 25, cmd = "2")
public class QChatUpdateRTCChannelRoomInfoResponse extends BaseResponse {
    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        // No bytes are consumed from the reader. The result is carried solely by the status code
        // the base class holds.
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.log("************ QChatUpdateRTCChannelRoomInfoResponse begin ****************");
            Logger.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.log("************ QChatUpdateRTCChannelRoomInfoResponse end ****************");
        }
        return null;
    }
}
