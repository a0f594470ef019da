/*
 * Decodes the reply to reordering server roles. The body is a count followed by that many property
 * sets. Each set is parsed as a full server role and then reduced to a role-id-to-priority entry.
 * Parsing precedes logging, so the resulting map, not the raw sets, is what gets logged.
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

import java.util.HashMap;
import java.util.Map;

/**
 * 批量更新服务器身份组顺序回应
 */
@ResponseInfo(serviceType = 24, cmd = "80")
public class QChatUpdateServerRolePrioritiesResponse extends BaseResponse {

    /**
     * Keyed by role id. A fresh HashMap is made on each parse, so iteration order does not follow
     * the order the roles arrived in.
     */
    private Map<Long, Long> rolePriorities;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {
        rolePriorities = new HashMap<>();
        // A count of zero or less skips the loop and leaves the map empty rather than null.
        int count = packetReader.readInt();
        for (int i = 0; i < count; i++) {
            // Each set is read in sequence from the same reader, so the count must match the
            // number of sets that follow it.
            Property reader = PacketUtils.readProperty(packetReader);
            QChatServerRole role = QChatServerRoleImpl.parse(reader);
            // Only the id and priority are kept from each role. A repeated role id overwrites the
            // earlier entry: roles (7, priority 1) then (7, priority 3) leave {7=3}.
            rolePriorities.put(role.getRoleId(), role.getPriority());
        }
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.log("************ QChatUpdateServerRolePrioritiesResponse begin ****************");
            Logger.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logMessage(header.getServiceId(), header.getCommandId(), rolePriorities.toString());
            Logger.log("************ QChatUpdateServerRolePrioritiesResponse end ****************");
        }

        return null;
    }

    public Map<Long, Long> getRolePriorities() {
        return rolePriorities;
    }
}
