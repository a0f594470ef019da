/*
 * Handles the reply to an invitation: it logs the status code between banner lines, never reads
 * the body and always returns null.
 */
package com.netease.nimlib.v2.signalling.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 邀请响应
 */
@ResponseInfo(service = 18, command = "6#2")
public class InviteRoomResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader bodyObject) throws Exception {
        // A missing header skips the log lines; there is no other path, since nothing is parsed
        // from the body.
        PacketHeader packetHeader = getHeader();
        if (packetHeader != null) {
            Logger.info("************ V2InviteRoomResponse begin ****************");
            Logger.log(packetHeader.getServiceId(), packetHeader.getCommandId(),
                    "code = " + getStatusCode());
            Logger.info("************ V2InviteRoomResponse end ****************");
        }
        return null;
    }
}
