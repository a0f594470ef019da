/*
 * Decodes the reply to adding a member role. The body is read as a single property set and logged
 * with the status code when a header exists. It is then converted into a member role model, which
 * is exposed through the getter once parseBody has run.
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
 * 添加成员身份组回应
 */
@ResponseInfo(serviceType = 24, cmd = "69")
public class QChatAddMemberRoleResponse extends BaseResponse {

    /**
     * Null before parseBody runs. After that it holds the member role that the model factory built
     * from the body.
     */
    private QChatMemberRole memberRole;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        // One property set makes up the whole body, and the same set is both logged and converted.
        Property property = PacketUtils.readProperty(packetReader);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.log("************ QChatAddMemberRoleResponse begin ****************");
            Logger.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.log("************ QChatAddMemberRoleResponse end ****************");
        }
        // Conversion follows logging, so the raw set is recorded even when building the model
        // fails.
        this.memberRole = QChatMemberRoleImpl.fromPacket(property);
        return null;
    }

    public QChatMemberRole getMemberRole() {
        return memberRole;
    }
}
