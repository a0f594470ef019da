/*
 * Reads the reply to a channel update into a raw property set and logs it with the status code
 * when a header exists. The set is kept undecoded, so callers pick out the keys they need through
 * the getter.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 管理频道回应
 */
@ResponseInfo(serviceType = 24, cmd = "50")
public class QChatUpdateChannelResponse extends BaseResponse {

    /**
     * Holds the undecoded body. It is null before parseBody runs, and every interpretation of its
     * keys is left to the caller.
     */
    private Property property;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        // Assigned before logging, so the getter returns exactly the set that was logged.
        property = PacketUtils.readProperty(packetReader);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.log("************ QChatUpdateChannelResponse begin ****************");
            Logger.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.log("************ QChatUpdateChannelResponse end ****************");
        }
        return null;
    }

    public Property getProperty() {
        return property;
    }
}
