/*
 * Decodes the reply to a room-creation request. parseBody reads the property map from the body,
 * logs it with the status code, and converts it into channel info that getChannelInfo hands back.
 * Unlike the RoomBaseResponse subclasses, it reads and converts the body without checking
 * isHttpOk().
 */
package com.netease.nimlib.v2.signalling.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;
import com.netease.nimlib.v2.protocol.SignallingProtocolTransfer;

@ResponseInfo(service = 18, command = "1#2")
public class CreateRoomResponse extends BaseResponse {

    private V2NIMSignallingChannelInfo channelInfo;

    @Override
    public PacketReader parseBody(PacketReader bodyObject) throws Exception {
        // The map is read first so that the same decoded values are both logged and converted.
        Property propCodec = PacketUtils.readProperty(bodyObject);

        PacketHeader packetHeader = getHeader();
        if (packetHeader != null) {
            Logger.info("************ V2CreateRoomResponse begin ****************");
            Logger.log(packetHeader.getServiceId(), packetHeader.getCommandId(),
                    "code = " + getStatusCode());
            Logger.log(packetHeader.getServiceId(), packetHeader.getCommandId(), "property", propCodec);
            Logger.info("************ V2CreateRoomResponse end ****************");
        }

        // This conversion runs whatever the status code is; channelInfo holds whatever
        // SignallingProtocolTransfer builds from the map.
        channelInfo = SignallingProtocolTransfer.toChannelInfo(propCodec);
        return null;
    }

    public V2NIMSignallingChannelInfo getChannelInfo() {
        return channelInfo;
    }
}
