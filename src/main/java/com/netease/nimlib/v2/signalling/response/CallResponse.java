/*
 * Handles the reply to a call request. RoomBaseResponse.parseBody decodes the property map and
 * then calls handleResponse, which logs the status and map, builds its own RTC info and picks up
 * an optional result code.
 */
package com.netease.nimlib.v2.signalling.response;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRtcInfo;
import com.netease.nimlib.v2.protocol.SignallingProtocolTransfer;

@ResponseInfo(service = 18, command = "16#2")
public class CallResponse extends RoomBaseResponse {

    /**
     * Set only in handleResponse, and returned by the getRtcInfo override in place of the base
     * copy; it stays null when the base skips handleResponse on a non-OK status.
     */
    private V2NIMSignallingRtcInfo rtcInfo2;

    private int resultCode = -1; // 结果码，未返回时为 -1

    @Override
    public void handleResponse(Property propCodec) {
        PacketHeader packetHeader = getHeader();
        if (packetHeader != null) {
            Logger.info("************ V2CallResponse begin ****************");
            Logger.log(packetHeader.getServiceId(), packetHeader.getCommandId(),
                    "code = " + getStatusCode());
            Logger.log(packetHeader.getServiceId(), packetHeader.getCommandId(), "property", propCodec);
            Logger.info("************ V2CallResponse end ****************");
        }

        rtcInfo2 = SignallingProtocolTransfer.toRtcInfo(propCodec);

        // Field 30 is optional; when it is absent, resultCode keeps -1, so a caller can tell "not
        // sent" from a real value such as 0.
        if (propCodec.hasField(30)) {
            resultCode = propCodec.getInt(30);
        }
    }

    @Override
    public V2NIMSignallingRtcInfo getRtcInfo() {
        return rtcInfo2;
    }

    public int getResultCode() {
        return resultCode;
    }
}
