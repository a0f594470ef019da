/*
 * Parses a member role response, bound to service 24, command 87 through @ResponseInfo. The single
 * property table in the body is converted by QChatMemberRoleImpl.fromPacket and exposed through
 * getMemberRole.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatMemberRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMemberRole;

/**
 * 为频道分组添加成员定制权限的回包：成员权限属性表
 */
@ResponseInfo(serviceId = 24, commandId = "87")
public class QChatAddChannelCategoryMemberRoleResponse extends BaseResponse {

    private QChatMemberRole memberRole;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // Reads a property unconditionally, unlike QChatProtocolResponse, so the body must contain
        // one.
        memberRole = QChatMemberRoleImpl.fromPacket(reader.readProperty());
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatAddChannelCategoryMemberRoleResponse code = " + getStatusCode());
        }
        return null;
    }

    public QChatMemberRole getMemberRole() {
        return memberRole;
    }
}
