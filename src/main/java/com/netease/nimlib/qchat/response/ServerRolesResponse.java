/*
 * Decodes every role of a server from an int count and that many property records, converting each
 * with QChatServerRoleImpl.parse. While reading, it also collects into a set the ids of roles
 * whose record has a nonzero value at key 12. Both the role list and that id set are logged when a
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 获取服务器的所有身份组响应
 */
@ResponseInfo(serviceId = 24 ,commandId = "64")
public class ServerRolesResponse extends BaseResponse {
    private List<QChatServerRole> serverRoles;
    /**
     * Holds the ids of roles whose record has a nonzero key 12. Being a HashSet, it keeps each id
     * once and has no defined order.
     */
    private Set<Long> memberRoleIds;
    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        int size = reader.readInt();
        // Presized to the count. A negative count makes this constructor throw
        // IllegalArgumentException.
        serverRoles = new ArrayList<>(size);
        memberRoleIds = new HashSet<>();
        Property jsonObject;
        List<Property> roleJsons = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            jsonObject = PacketUtils.readProperty(reader);
            roleJsons.add(jsonObject);
            QChatServerRole serverRole = QChatServerRoleImpl.parse(jsonObject);
            serverRoles.add(serverRole);
            // For roles with id 5 (key 12 = 1) and id 7 (key 12 = 0), the set ends as {5}. A
            // repeated id 5 would still leave one entry.
            if (jsonObject.getInt(12) != 0) {
                memberRoleIds.add(serverRole.getRoleId());
            }
        }
        PacketHeader header = getHeader();
        if (header != null) {
            com.netease.nimlib.log.Logger.logSection("************ QChatGetServerRolesResponse begin ****************");
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "roleList", roleJsons);
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "isMemberSet", memberRoleIds);
            com.netease.nimlib.log.Logger.logSection("************ QChatGetServerRolesResponse end ****************");
        }
        return null;
    }

    public List<QChatServerRole> getServerRoles() {
        return serverRoles;
    }
    public Set<Long> getMemberRoleIds() {
        return memberRoleIds;
    }
}
