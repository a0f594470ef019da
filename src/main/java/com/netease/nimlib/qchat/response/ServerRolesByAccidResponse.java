/*
 * Decodes the roles one account holds in a server. The body is an int count, then that many
 * property records, each converted by QChatServerRoleImpl.parse into a QChatServerRole. The
 * unconverted records are gathered in the same order so the log shows the reply as received when a
 * header is present.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatServerRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取用户某个服务器的身份组
 */
@ResponseInfo(serviceId = 24 ,commandId = "76")
public class ServerRolesByAccidResponse extends BaseResponse {
    /**
     * Converted roles in received order; null before parseBody runs.
     */
    private List<QChatServerRole> serverRoles;
    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // A count of zero or less skips the loop, so getServerRoles returns an empty list rather
        // than null.
        int size = reader.readInt();
        serverRoles = new ArrayList<>();
        Property jsonObject;
        List<Property> roleJsons = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            jsonObject = PacketUtils.readProperty(reader);
            roleJsons.add(jsonObject);
            // The role and its raw record are added at the same index, keeping the two lists
            // aligned.
            QChatServerRole serverRole = QChatServerRoleImpl.parse(jsonObject);
            serverRoles.add(serverRole);
        }
        PacketHeader header = getHeader();
        if (header != null) {
            com.netease.nimlib.log.Logger.logSection("************ QChatGetServerRolesByAccidResponse begin ****************");
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "roleList", roleJsons);
            com.netease.nimlib.log.Logger.logSection("************ QChatGetServerRolesByAccidResponse end ****************");
        }
        return null;
    }

    public List<QChatServerRole> getServerRoles() {
        return serverRoles;
    }
}
