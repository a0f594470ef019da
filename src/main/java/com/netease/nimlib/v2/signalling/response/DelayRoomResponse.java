/*
 * Logs the reply to a room-delay request. RoomBaseResponse.parseBody has already stored room and
 * RTC info from the property map, so this class adds only logging.
 */
package com.netease.nimlib.v2.signalling.response;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.PacketHeader;

@ResponseInfo(service = 18, command = "2#2")
public class DelayRoomResponse extends RoomBaseResponse {

    @Override
    public void handleResponse(Property propCodec) {
        // This is reached only when isHttpOk() held in the base class, so replies that are not OK
        // are never logged here.
        PacketHeader packetHeader = getHeader();
        if (packetHeader != null) {
            Logger.info("************ V2DelayRoomResponse begin ****************");
            Logger.log(packetHeader.getServiceId(), packetHeader.getCommandId(),
                    "code = " + getStatusCode());
            Logger.log(packetHeader.getServiceId(), packetHeader.getCommandId(), "property", propCodec);
            Logger.info("************ V2DelayRoomResponse end ****************");
        }
    }

}
