/*
 * Handles the reply to removing a member's role inside a channel category. The body is not read
 * and nothing is stored, so the result lies only in the inherited status code, which is logged
 * when a header is present.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 在频道分组内删除指定成员的角色 返回服务器处理结果
 */
@ResponseInfo(serviceId = 24, commandId = "88")
public class QChatRemoveChannelCategoryMemberRoleResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // When the header is null the method skips logging and returns without reading anything.
        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.log("************ QChatRemoveChannelCategoryMemberRoleResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.log("************ QChatRemoveChannelCategoryMemberRoleResponse end ****************");
        }

        return null;
    }
}
