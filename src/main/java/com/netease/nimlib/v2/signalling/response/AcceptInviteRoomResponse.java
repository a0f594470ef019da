/*
 * Handles the reply to accepting a room invitation by logging its status code between banner
 * lines; the body is never read, and the method returns null.
 */
package com.netease.nimlib.v2.signalling.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 接受邀请响应
 */
@ResponseInfo(service = 18, command = "9#2")
public class AcceptInviteRoomResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader bodyObject) throws Exception {
        // The header can be null, so the log block is skipped in that case rather than
        // dereferenced; the null return happens either way.
        PacketHeader packetHeader = getHeader();
        if (packetHeader != null) {
            Logger.info("************ V2AcceptInviteRoomResponse begin ****************");
            Logger.log(packetHeader.getServiceId(), packetHeader.getCommandId(),
                    "code = " + getStatusCode());
            Logger.info("************ V2AcceptInviteRoomResponse end ****************");
        }
        return null;
    }
}
