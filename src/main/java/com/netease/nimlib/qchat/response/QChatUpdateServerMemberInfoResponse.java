/*
 * Reads the reply to updating a server member's info into a raw property set and logs it with the
 * status code when a header exists. The set is kept undecoded and handed to callers through the
 * getter.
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
 * 更新服务器成员资料回应
 */
@ResponseInfo(serviceType = 24, cmd = "45")
public class QChatUpdateServerMemberInfoResponse extends BaseResponse {

    /**
     * Undecoded body. It is null before parseBody runs, and the caller picks the keys it needs.
     */
    private Property property;
    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {

        // Stored before logging, so the getter returns the same set that the log shows.
        property = PacketUtils.readProperty(packetReader);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.log("************ QChatUpdateServerMemberInfoResponse begin ****************");
            Logger.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.log("************ QChatUpdateServerMemberInfoResponse end ****************");
        }
        return null;
    }

    public Property getProperty() {
        return property;
    }
}
