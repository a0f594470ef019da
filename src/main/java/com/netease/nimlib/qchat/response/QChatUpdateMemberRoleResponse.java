/*
 * Decodes the reply to updating a member role. The body is read as one property set and logged
 * with the status code when a header exists. It is then converted into a member role model, which
 * callers read through the getter after parseBody.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatMemberRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMemberRole;

/**
 * 更新成员身份组回应
 */
@ResponseInfo(serviceType = 24, cmd = "71")
public class QChatUpdateMemberRoleResponse extends BaseResponse {

    /**
     * Null until parseBody runs. Afterwards it holds the member role built from the body.
     */
    private QChatMemberRole memberRole;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        // The single property set read here serves both the log and the model.
        Property property = PacketUtils.readProperty(packetReader);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.log("************ QChatUpdateMemberRoleResponse begin ****************");
            Logger.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.log("************ QChatUpdateMemberRoleResponse end ****************");
        }
        // The model is built after logging, so the raw set appears in the log even if conversion
        // throws.
        this.memberRole = QChatMemberRoleImpl.fromPacket(property);
        return null;
    }

    public QChatMemberRole getMemberRole() {
        return memberRole;
    }
}
