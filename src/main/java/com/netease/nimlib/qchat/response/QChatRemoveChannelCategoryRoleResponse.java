/*
 * Handles the reply to removing a channel category role. It reads nothing from the body and keeps
 * no fields, so the status code from BaseResponse is the only result, logged when a header exists.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 删除频道分组角色响应
 */
@ResponseInfo(serviceId = 24, commandId = "84")
public class QChatRemoveChannelCategoryRoleResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // Only logging happens here; the reader passed in is left untouched.
        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.log("************ QChatRemoveChannelCategoryRoleResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.log("************ QChatRemoveChannelCategoryRoleResponse end ****************");
        }

        return null;
    }
}
