/*
 * Shared base for room replies. parseBody decodes the body once into a property map, fills room
 * and RTC info from it, and then hands the same map to the subclass's handleResponse. Subclasses
 * extend the work through handleResponse and do not override parseBody.
 */
package com.netease.nimlib.v2.signalling.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRtcInfo;
import com.netease.nimlib.v2.protocol.SignallingProtocolTransfer;

public abstract class RoomBaseResponse extends BaseResponse {

    private V2NIMSignallingRoomInfo roomInfo;

    private V2NIMSignallingRtcInfo rtcInfo;

    @Override
    public PacketReader parseBody(PacketReader bodyObject) throws Exception {
        // When the status is not OK, nothing is read: roomInfo and rtcInfo stay null and
        // handleResponse is never called.
        if (isHttpOk()) {
            Property propCodec = PacketUtils.readProperty(bodyObject);

            roomInfo = SignallingProtocolTransfer.toRoomInfo(propCodec);
            rtcInfo = SignallingProtocolTransfer.toRtcInfo(propCodec);

            // It is called last, so when a subclass handles the map, getRoomInfo and getRtcInfo
            // already return the decoded values.
            handleResponse(propCodec);
        }

        return null;
    }

    /**
     * Receives the map that was already decoded; an implementation must not read bodyObject again.
     */
    public abstract void handleResponse(Property propCodec);

    public V2NIMSignallingRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public V2NIMSignallingRtcInfo getRtcInfo() {
        return rtcInfo;
    }
}
