/*
 * Reads the reply listing which roles are on a channel's black or white list (24/56). The body has
 * no paging table: a count is followed by that many role property tables, each turned into a
 * QChatServerRole by QChatServerRoleImpl.parse and appended in order.
 */
package com.netease.nimlib.qchat.dispatch.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatServerRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import java.util.ArrayList;
import java.util.List;

/**
 * 在频道黑白名单中的身份组：身份组属性表列表
 */
@ResponseInfo(serviceId = 24, commandId = "56")
public class QChatGetExistingChannelBlackWhiteRolesResponse extends BaseResponse {

    private final List<QChatServerRole> roles = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // Because the base is BaseResponse, the count is read at the very start of the body.
        int count = reader.readCount();
        for (int i = 0; i < count; i++) {
            roles.add(QChatServerRoleImpl.parse(reader.readProperty()));
        }
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatGetExistingChannelBlackWhiteRolesResponse code = " + getStatusCode());
        }
        return null;
    }

    /**
     * Returns the list built by parseBody directly; it stays empty for a count of 0.
     */
    public List<QChatServerRole> getRoles() {
        return roles;
    }
}
