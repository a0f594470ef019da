/*
 * Reads the reply to updating the caller's own member info into a raw property set and logs it
 * with the status code when a header is present. The set is kept undecoded for callers to
 * interpret through the getter.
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
 * 更新自己的成员信息回应
 */
@ResponseInfo(serviceType = 24, cmd = "44")
public class QChatUpdateMyMemberInfoResponse extends BaseResponse {

    /**
     * Undecoded body of the reply. It is null until parseBody runs, and no key is interpreted in
     * this class.
     */
    private Property property;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        // Assigned first, so the getter returns exactly what is logged just below.
        property = PacketUtils.readProperty(packetReader);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.log("************ QChatUpdateMyMemberInfoResponse begin ****************");
            Logger.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.log("************ QChatUpdateMyMemberInfoResponse end ****************");
        }
        return null;
    }
    public Property getProperty() {
        return property;
    }
}
