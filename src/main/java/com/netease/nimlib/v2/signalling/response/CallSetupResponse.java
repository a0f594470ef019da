/*
 * Handles the reply to a call setup. After RoomBaseResponse has stored room and RTC info,
 * handleResponse logs the status and property map and keeps an optional result code.
 */
package com.netease.nimlib.v2.signalling.response;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.PacketHeader;

@ResponseInfo(service = 18, command = "17#2")
public class CallSetupResponse extends RoomBaseResponse {

    private int resultCode = -1; // 结果码，未返回时为 -1

    @Override
    public void handleResponse(Property propCodec) {
        PacketHeader packetHeader = getHeader();
        if (packetHeader != null) {
            Logger.info("************ V2CallSetupResponse begin ****************");
            Logger.log(packetHeader.getServiceId(), packetHeader.getCommandId(),
                    "code = " + getStatusCode());
            Logger.log(packetHeader.getServiceId(), packetHeader.getCommandId(), "property", propCodec);
            Logger.info("************ V2CallSetupResponse end ****************");
        }

        // Without field 30 the code stays -1, as it also does when the base class skipped
        // handleResponse because isHttpOk() was false.
        if (propCodec.hasField(30)) {
            resultCode = propCodec.getInt(30);
        }
    }

    public int getResultCode() {
        return resultCode;
    }
}
