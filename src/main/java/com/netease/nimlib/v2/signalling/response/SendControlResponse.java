/*
 * Handles the reply to sending a control command: it logs the status code between banner lines,
 * leaves the body unread and returns null.
 */
package com.netease.nimlib.v2.signalling.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 发送控制命令响应
 */
@ResponseInfo(service = 18, command = "10#2")
public class SendControlResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader bodyObject) throws Exception {
        // Nothing is taken from the body, so the header guard around logging is the only branch in
        // this method.
        PacketHeader packetHeader = getHeader();
        if (packetHeader != null) {
            Logger.info("************ V2SendControlResponse begin ****************");
            Logger.log(packetHeader.getServiceId(), packetHeader.getCommandId(),
                    "code = " + getStatusCode());
            Logger.info("************ V2SendControlResponse end ****************");
        }
        return null;
    }
}
