/*
 * Reads the reply to a message update into a raw property set and logs it with the status code
 * when a header exists. The set is kept undecoded and returned as-is through the getter.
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
 * 更新消息回应
 */
@ResponseInfo(serviceType = 24, cmd = "25")
public class QChatUpdateMessageResponse extends BaseResponse {

    /**
     * Holds the undecoded body. It is null before parseBody runs, and callers decide which keys to
     * read from it.
     */
    private Property property;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        // Assigned before logging, so the logged set and the one the getter returns are the same
        // object.
        property = PacketUtils.readProperty(packetReader);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.log("************ QChatUpdateMessageResponse begin ****************");
            Logger.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.log("************ QChatUpdateMessageResponse end ****************");
        }
        return null;
    }

    public Property getProperty() {
        return property;
    }
}
