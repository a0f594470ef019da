/*
 * Handles the reply to cancelling an invitation: it logs the status code inside banner lines,
 * ignores the body and returns null.
 */
package com.netease.nimlib.v2.signalling.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 取消邀请响应
 */
@ResponseInfo(service = 18, command = "7#2")
public class CancelInviteRoomResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader bodyObject) throws Exception {
        // Logging runs only when a header is present; the status code is read from the base
        // response, not from the unread body.
        PacketHeader packetHeader = getHeader();
        if (packetHeader != null) {
            Logger.info("************ V2CancelInviteRoomResponse begin ****************");
            Logger.log(packetHeader.getServiceId(), packetHeader.getCommandId(),
                    "code = " + getStatusCode());
            Logger.info("************ V2CancelInviteRoomResponse end ****************");
        }
        return null;
    }
}
