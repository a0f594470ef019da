/*
 * Parses the reply to creating a server role on service 24, command 61. The single property in the
 * body is logged when a header is present and then handed to QChatServerRoleImpl.parse, whose
 * result getServerRole exposes.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.model.QChatServerRoleImpl;

@ResponseInfo(
        serviceId = 24,
        commandId = "61"
)
public class QChatCreateServerRoleResponse extends BaseResponse {
    /**
     * Null until parseBody runs; it is typed as the implementation class, so callers get
     * QChatServerRoleImpl directly.
     */
    private QChatServerRoleImpl serverRole;

    public QChatCreateServerRoleResponse() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        Property property = PacketUtils.readProperty(reader);
        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.printLine("************ QChatCreateServerRoleResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.printLine("************ QChatCreateServerRoleResponse end ****************");
        }

        // Parsing follows logging, so the raw property is in the log even if building the role
        // fails.
        this.serverRole = QChatServerRoleImpl.parse(property);
        return null;
    }

    public QChatServerRoleImpl getServerRole() {
        return this.serverRole;
    }

}
