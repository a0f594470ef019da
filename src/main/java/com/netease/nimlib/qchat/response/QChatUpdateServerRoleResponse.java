/*
 * Decodes the reply to updating a server role. The body is read as one property set and logged
 * with the status code when a header exists. It is then parsed into a server role model, which the
 * getter returns once parseBody has run.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatServerRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

/**
 * 更新服务器身份组回应
 */
@ResponseInfo(serviceType = 24, cmd = "63")
public class QChatUpdateServerRoleResponse extends BaseResponse {

    /**
     * Null before parseBody runs. Afterwards it holds the server role parsed from the body.
     */
    private QChatServerRole serverRole;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        // The single property set read here is used for both logging and parsing.
        Property property = PacketUtils.readProperty(packetReader);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.log("************ QChatUpdateServerRoleResponse begin ****************");
            Logger.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.log("************ QChatUpdateServerRoleResponse end ****************");
        }
        // Parsing follows logging, so the raw set is recorded even when building the role throws.
        this.serverRole = QChatServerRoleImpl.parse(property);
        return null;
    }

    public QChatServerRole getServerRole() {
        return serverRole;
    }
}
