/*
 * Logs the reply to a room-info query. The room and RTC info it carries are decoded by
 * RoomBaseResponse before handleResponse runs, and callers read them through the inherited
 * getters.
 */
package com.netease.nimlib.v2.signalling.response;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.PacketHeader;

@ResponseInfo(service = 18, command = "15#2")
public class GetRoomInfoResponse extends RoomBaseResponse {

    @Override
    public void handleResponse(Property propCodec) {
        // handleResponse runs only after a successful status check in the base class, with the map
        // already decoded, so this block only logs it.
        PacketHeader packetHeader = getHeader();
        if (packetHeader != null) {
            Logger.info("************ V2GetRoomInfoResponse begin ****************");
            Logger.log(packetHeader.getServiceId(), packetHeader.getCommandId(),
                    "code = " + getStatusCode());
            Logger.log(packetHeader.getServiceId(), packetHeader.getCommandId(), "property", propCodec);
            Logger.info("************ V2GetRoomInfoResponse end ****************");
        }
    }

}
