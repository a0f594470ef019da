/*
 * Handles the reply to leaving a room by logging its status code; the body stays unread and
 * parseBody returns null.
 */
package com.netease.nimlib.v2.signalling.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 离开房间响应
 */
@ResponseInfo(service = 18, command = "5#2")
public class LeaveRoomResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader bodyObject) throws Exception {
        // The header guard keeps logging off when no header is set; callers learn the outcome only
        // from the inherited status code.
        PacketHeader packetHeader = getHeader();
        if (packetHeader != null) {
            Logger.info("************ V2LeaveRoomResponse begin ****************");
            Logger.log(packetHeader.getServiceId(), packetHeader.getCommandId(),
                    "code = " + getStatusCode());
            Logger.info("************ V2LeaveRoomResponse end ****************");
        }
        return null;
    }
}
