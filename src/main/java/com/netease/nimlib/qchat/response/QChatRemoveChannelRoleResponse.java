/*
 * Handles the reply to removing a channel role. The body is left unread and nothing is stored, so
 * the inherited status code alone carries the outcome, logged with service and command ids when a
 * header exists.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 删除频道角色响应
 */
@ResponseInfo(serviceId = 24, commandId = "66")
public class QChatRemoveChannelRoleResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // With no header the method logs nothing and returns at once.
        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.log("************ QChatRemoveChannelRolesponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.log("************ QChatRemoveChannelRolesponse end ****************");
        }

        return null;
    }
}
