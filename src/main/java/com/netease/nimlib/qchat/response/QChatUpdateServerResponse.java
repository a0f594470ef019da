/*
 * Reads the reply to a server update into a raw property set and logs it with the status code when
 * a header exists. The set stays undecoded, and callers read its keys through the getter.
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
 * 管理服务器回应
 */
@ResponseInfo(serviceType = 24, cmd = "33")
public class QChatUpdateServerResponse extends BaseResponse {

    /**
     * Holds the undecoded body. It is null until parseBody runs, and no key is interpreted here.
     */
    private Property property;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        // Assigned first, so the logged set and the returned set are one and the same.
        property = PacketUtils.readProperty(packetReader);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.log("************ QChatUpdateServerResponse begin ****************");
            Logger.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.log("************ QChatUpdateServerResponse end ****************");
        }
        return null;
    }

    public Property getProperty() {
        return property;
    }
}
