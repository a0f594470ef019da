/*
 * Handles the reply to removing a member's role. No part of the body is read and no state is kept,
 * so the status code from BaseResponse is the only result, logged when a header is present.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 删除成员角色响应
 */
@ResponseInfo(serviceId = 24, commandId = "70")
public class QChatRemoveMemberRoleResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The reader is not consumed; this block exists only for logging.
        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.log("************ QChatRemoveMemberRolesponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.log("************ QChatRemoveMemberRolesponse end ****************");
        }

        return null;
    }

}
