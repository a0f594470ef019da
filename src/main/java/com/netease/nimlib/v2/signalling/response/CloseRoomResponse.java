/*
 * Handles the reply to closing a room: it logs only the status code, leaves the body unread and
 * keeps no state.
 */
package com.netease.nimlib.v2.signalling.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

@ResponseInfo(service = 18, command = "3#2")
public class CloseRoomResponse extends BaseResponse {


    @Override
    public PacketReader parseBody(PacketReader bodyObject) throws Exception {
        // With a null header nothing is logged, but parseBody still returns null as on every other
        // path.
        PacketHeader packetHeader = getHeader();
        if (packetHeader != null) {
            Logger.info("************ V2CloseRoomResponse begin ****************");
            Logger.log(packetHeader.getServiceId(), packetHeader.getCommandId(),
                    "code = " + getStatusCode());
            Logger.info("************ V2CloseRoomResponse end ****************");
        }
        return null;
    }

}
