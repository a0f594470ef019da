/*
 * Decodes the reply to a request to join a server into apply/invite member info. Unlike most
 * replies here, the body is optional and is parsed before logging. The parsed info, or null when
 * no body came, is returned by the getter.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatInviteApplyServerMemberInfoImpl;

/**
 * 申请加入服务器回应
 */
@ResponseInfo(serviceType = 24, cmd = "39")
public class QChatApplyServerJoinResponse extends BaseResponse {

    private QChatInviteApplyServerMemberInfoImpl applyServerMemberInfo;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        // Stays null for an empty body, and that null is what the property log below receives.
        Property property = null;
        // the body may be empty, in which case there is no member info
        if (packetReader.available() > 0) {
            property = PacketUtils.readProperty(packetReader);
            // Only built when bytes remain. Otherwise the field keeps its null, so callers of the
            // getter must handle a missing result.
            applyServerMemberInfo = QChatInviteApplyServerMemberInfoImpl.fromPacket(property);
        }
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.log("************ QChatApplyServerJoinResponse begin ****************");
            Logger.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            // The label differs from the other replies, but the value logged is still the raw
            // property set, not the model.
            Logger.logProperty(header.getServiceId(), header.getCommandId(), "applyServerMemberInfo", property);
            Logger.log("************ QChatApplyServerJoinResponse end ****************");
        }
        return null;
    }

    public QChatInviteApplyServerMemberInfoImpl getApplyServerMemberInfo() {
        return applyServerMemberInfo;
    }
}
